package com.melnolio.delivery.ordershistory

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.ui.component.MotoCourierAnimation

/**
 * Modifier order matters: fill the space minus side and bottom padding, then wrapContentSize
 * centres the animation at its own size.
 */
@Suppress("unused")
private val courierAnimationContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    MotoCourierAnimation(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp)
                .wrapContentSize(),
    )
}
