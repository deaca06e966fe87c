/*
 * Formats a start and end partial date as one localized range via Joda DateUtils.formatDateRange,
 * passing flags through unchanged.
 */
package com.melnolio.delivery.ui.text

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import java.io.Serializable
import net.danlew.android.joda.DateUtils
import org.joda.time.ReadablePartial

/**
 * A date range that is formatted using [DateUtils.formatDateRange] when resolved to a string.
 */
internal data class DateRangeString<out S, out E>(
    val start: S,
    val end: E,
    val flags: Int,
) : LocalizedString where S : ReadablePartial, S : Serializable, E : ReadablePartial, E : Serializable {

    override fun resolveToString(context: Context): String =
        DateUtils.formatDateRange(context, start, end, flags)

    /**
     * Reads the Context from composition and delegates, so both overloads produce identical text
     * for a given Context.
     */
    @Composable
    override fun resolveToString(): String =
        resolveToString(LocalContext.current)
}
