/*
 * Builds NumberFormat instances for money amounts and hands one down the composition tree through
 * a composition local. The region argument only decides the KZ rule; the pattern and symbols come
 * from the JVM default locale. The provider composable remembers a format and publishes it to its
 * content.
 */
package com.melnolio.delivery.ui.format

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat

/**
 * Readers with no provider above them get a default built from the JVM locale's country, with
 * fractions always kept.
 */
val LocalCurrencyFormat: ProvidableCompositionLocal<NumberFormat> = compositionLocalOf {
    createCurrencyFormat(java.util.Locale.getDefault().country, false)
}

@Composable
internal fun LocalCurrencyFormatProvider(
    region: String,
    canOmitDecimalPart: Boolean,
    content: @Composable () -> Unit
) {
    val format = rememberCurrencyFormat(region, canOmitDecimalPart)
    CompositionLocalProvider(LocalCurrencyFormat provides format, content)
}

@Composable
internal fun rememberCurrencyFormat(
    region: String = androidx.compose.ui.text.intl.Locale.current.region,
    canOmitDecimalPart: Boolean = false
): NumberFormat {
    // The current Compose locale is a key too, so a locale change rebuilds the formatter even when
    // the region is unchanged.
    return remember(androidx.compose.ui.text.intl.Locale.current, region, canOmitDecimalPart) {
        createCurrencyFormat(region, canOmitDecimalPart)
    }
}

// Currency format without the currency symbol; for KZ the fraction part may be dropped.
internal fun createCurrencyFormat(
    region: String,
    canOmitDecimalPart: Boolean
): NumberFormat {
    // With no argument, getCurrencyInstance uses the JVM default locale, not the region.
    val formatter = NumberFormat.getCurrencyInstance()
    // Other NumberFormat types are returned unchanged, with their currency symbol.
    if (formatter is DecimalFormat) {
        formatter.decimalFormatSymbols = DecimalFormatSymbols.getInstance().apply { currencySymbol = "" }

        // With only minimumFractionDigits lowered, 1500 prints with no fraction digits, while
        // 1500.5 keeps its fraction.
        if (canOmitDecimalPart && region == "KZ") {
            formatter.apply {
                minimumFractionDigits = 0
                isDecimalSeparatorAlwaysShown = false
            }
        }
    }

    return formatter
}
