/*
 * Defines composable lambdas that fill the slots of AnimatedToolbar and a preview screen. The
 * title and nav icon lambdas are plain values, so previewToolbarContent can pass them to
 * AnimatedToolbar together with a fraction as its delta.
 */
package com.melnolio.delivery.ui.basecomposeviews.toolbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.ScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.basecomposeviews.toolbar.components.MenuIcon

/**
 * Takes a Boolean, ignores it and draws nothing, giving an empty timer slot.
 */
internal val emptyTimerContent: @Composable (Boolean) -> Unit = { }

internal val menuNavIcon: @Composable () -> Unit = { MenuIcon() }

/**
 * The caller supplies maxLines and style, while the explicit black color takes precedence over any
 * color set in style.
 */
internal val orderTakeHeaderTitle: @Composable (Int, TextStyle) -> Unit = { maxLines, style ->
            Text(
                text = stringResource(R.string.order_state_take_header),
                color = Color.Black,
                maxLines = maxLines,
                style = style
            )
        }

/**
 * Reuses menuNavIcon and orderTakeHeaderTitle, so changing either also changes this toolbar.
 */
internal val previewToolbarContent: @Composable (Double) -> Unit = { fraction ->
            AnimatedToolbar(
                modifier = Modifier.wrapContentHeight().fillMaxWidth(),
                navIcon = menuNavIcon,
                title = orderTakeHeaderTitle,
                delta = fraction,
            )
        }

/**
 * Ignores the given ScrollState and always draws a full-width red box with a fixed height of 1500
 * dp.
 */
internal val previewMainContent: @Composable (ScrollState) -> Unit = { state ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1500.dp)
                    .background(Color.Red)
            )
        }
