package com.melnolio.delivery.ui.component

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.theme.surfaceGray04

/**
 * Draws a thin thumb at the end edge of the viewport showing which part of the content is visible.
 * Put it before the scroll modifier, so it draws on the fixed viewport.
 */
fun Modifier.drawVerticalScrollbar(state: ScrollState): Modifier = drawScrollbar(state, vertical = true)

/**
 * Same as [drawVerticalScrollbar], with the thumb along the bottom edge.
 */
fun Modifier.drawHorizontalScrollbar(state: ScrollState): Modifier = drawScrollbar(state, vertical = false)

private fun Modifier.drawScrollbar(state: ScrollState, vertical: Boolean): Modifier = drawWithContent {
    drawContent()
    // Nothing to show when the content fits, or before the first measure.
    if (state.maxValue == 0 || state.maxValue == Int.MAX_VALUE) return@drawWithContent
    val viewport = if (vertical) size.height else size.width
    val total = viewport + state.maxValue
    val thumbLength = viewport * viewport / total
    val thumbOffset = viewport * state.value / total
    val thickness = 3.dp.toPx()
    drawRect(
        color = surfaceGray04,
        topLeft = if (vertical) Offset(size.width - thickness, thumbOffset) else Offset(thumbOffset, size.height - thickness),
        size = if (vertical) Size(thickness, thumbLength) else Size(thumbLength, thickness),
    )
}
