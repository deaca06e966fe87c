/*
 * Wraps the Material 3 circular progress indicator with a fixed size and colour.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Indeterminate spinner of the given [size] and [color].
 */
@Composable
fun ProgressView(size: Dp, color: Color) {
    // Only the size modifier is applied, and callers cannot pass other modifiers.
    CircularProgressIndicator(modifier = Modifier.size(size), color = color)
}
