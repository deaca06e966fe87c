/*
 * Clips content to a rectangle that spans the full height and a fraction of the width, measured
 * from the top-left corner.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

internal class ClippingShape(private val widthPart: Float) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = Path().apply {
            // For example, 0.25 on a 200px-wide box keeps 50px; the value is not clamped.
            val newWidth = size.width * widthPart
            addRect(
                Rect(
                    offset = Offset.Zero,
                    size = Size(newWidth, size.height)
                )
            )
        }

        // Wraps the path as a generic outline.
        return Outline.Generic(path)
    }
}
