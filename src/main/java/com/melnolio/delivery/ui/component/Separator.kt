/*
 * Draws a one-pixel-density horizontal rule in the theme's gray, sized by the caller's modifier.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.theme.surfaceGray03

@Composable
fun Separator(modifier: Modifier = Modifier) {
    // Thickness and color are fixed.
    HorizontalDivider(modifier = modifier, thickness = 1.dp, color = Color.surfaceGray03)
}
