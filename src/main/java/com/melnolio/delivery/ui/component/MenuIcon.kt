/*
 * Stacks an optional red dot badge over MenuButton. The overload without a callback binds invoke
 * on LocalMenu.current as the click handler, so a value must be provided there.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun MenuIcon(showBadge: Boolean = false) =
    MenuIcon(showBadge, LocalMenu.current::invoke)

@Composable
fun MenuIcon(showBadge: Boolean = false, onClick: () -> Unit) {
    Box(contentAlignment = Alignment.TopStart) {
        MenuButton(onClick = onClick)

        // badge
        if (showBadge) {
            // The 8dp dot is pinned to the Box's top end and then shifted 2dp right, so it reaches
            // 2dp past the Box's edge.
            Box(
                modifier = Modifier
                    .offset(2.dp, 0.dp)
                    .size(8.dp)
                    .background(Color.Red, CircleShape)
                    .align(Alignment.TopEnd)
            )
        }
    }
}
