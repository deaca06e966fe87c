/*
 * Draws a one-dp dotted horizontal rule in surfaceGray03 across the full available width.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.theme.surfaceGray03

/**
 * A 1dp horizontal dotted line across the width the modifier gives it.
 */
@Composable
fun DottedLine(modifier: Modifier = Modifier) {
    // fillMaxWidth and height come after the caller's modifier, so they act within whatever
    // constraints that modifier sets.
    Canvas(modifier = modifier.fillMaxWidth().height(1.dp)) {
        // One dp in pixels sets both the stroke width and the dash length, so the dots scale with
        // density.
        val dot = 1.dp.toPx()
        // The pattern is one dot on and two dots off, drawn along the vertical centre; at density
        // 2 that gives 2px dashes with 4px gaps.
        drawLine(
            color = Color.surfaceGray03,
            start = Offset(0f, size.height / 2),
            end = Offset(size.width, size.height / 2),
            strokeWidth = dot,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(dot, 2 * dot)),
        )
    }
}
