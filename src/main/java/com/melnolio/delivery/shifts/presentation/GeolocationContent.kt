/*
 * Composable lambda with a ColumnScope receiver that only shows Geolocation; it runs inside a
 * Column.
 */
package com.melnolio.delivery.shifts.presentation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melnolio.delivery.ui.basecomposeviews.toolbar.components.Geolocation

internal val geolocationContent: @Composable ColumnScope.() -> Unit = {
    Geolocation()
}
