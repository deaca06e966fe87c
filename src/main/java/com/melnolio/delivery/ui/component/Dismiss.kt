/*
 * Passes a dismiss callback down the composition so nested content can read it from LocalDismiss
 * instead of taking it as a parameter.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.CompositionLocalProvider

/**
 * If no provider is above the caller, reading this gives an empty lambda, so calling it does
 * nothing.
 */
val LocalDismiss: ProvidableCompositionLocal<() -> Unit> = compositionLocalOf { {} }

@Composable
fun ProvideDismiss(dismiss: () -> Unit, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalDismiss provides dismiss) {
        content()
    }
}
