/*
 * Shows a navigation destination inside a box that is shifted sideways by an animated value. The
 * destination content gets a node whose dismiss calls the latest dismiss callback.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

class NavDestinationWrapperContent(
    private val animation: State<Float>,
    private val destination: NavigationNode,
    private val currentDismiss: State<() -> Unit>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Горизонтальный сдвиг в dp по текущему значению анимации
        val offsetProvider = remember(animation) {
            { density: Density ->
                val targetOffset: Dp = animation.value.dp
                // The animated float is treated as dp and rounded to whole pixels, with no
                // vertical shift. For example, 12.4 at density 2 gives 25 px.
                IntOffset(density.run { targetOffset.roundToPx() }, 0)
            }
        }
        // The callback is read when dismiss is called, so a replaced callback takes effect without
        // a new lambda.
        val dismiss = remember(currentDismiss) { { currentDismiss.value() } }

        Box(modifier = Modifier.offset(offsetProvider), contentAlignment = Alignment.TopStart) {
            // The node is built anew each time this content recomposes.
            val node = NavNodeImpl(onDismiss = dismiss)
            destination.content(node)
        }
    }
}
