/*
 * Logs a screen view through the provided logger on entering composition and on each name change;
 * with no logger provided, nothing is logged.
 */
package com.melnolio.delivery.ui.analytics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * [ScreenViewEventLogger] used by [AnalyticsScreen]; null when none is provided.
 */
val LocalScreenViewEventLogger: ProvidableCompositionLocal<ScreenViewEventLogger?> =
    staticCompositionLocalOf { null }

@Composable
fun AnalyticsScreen(
    name: String,
    extraParams: Map<String, Any> = emptyMap(),
) {
    val logger = LocalScreenViewEventLogger.current
    // Keyed on name only, so a changed extraParams alone logs nothing.
    LaunchedEffect(name) {
        logger?.logScreenView(name, extraParams)
    }
}
