/*
 * Reusable animated-visibility content lambda that only renders LoadingScreen; being internal, it
 * is visible solely within this module.
 */
package com.melnolio.delivery.ui.wizard.register.composables

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import com.melnolio.delivery.ui.order.composeviews.base.LoadingScreen

internal val htmlLoadingContent: @Composable AnimatedVisibilityScope.() -> Unit = @Composable {
    LoadingScreen()
}
