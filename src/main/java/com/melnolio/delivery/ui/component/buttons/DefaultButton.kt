/*
 * Defines three ButtonColors presets and a Material 3 button wrapper with a fixed look. The
 * wrapper is 48 dp high, fills the available width, uses the theme's medium shape, and has no
 * elevation and no content padding. Callers pass a preset or their own colors, and a null value
 * falls back to the primary preset. All three presets share the same disabled container and
 * content colors, so disabled buttons look alike whichever preset is chosen.
 */
package com.melnolio.delivery.ui.component.buttons

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.ui.theme.primary01
import com.melnolio.delivery.ui.theme.Shapes
import com.melnolio.delivery.ui.theme.surfaceDark
import com.melnolio.delivery.ui.theme.surfaceGray02
import com.melnolio.delivery.ui.theme.surfaceGray03
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.surfaceGray07
import com.melnolio.delivery.ui.theme.surfaceLight

/**
 * Primary preset; DefaultButton uses it whenever colors is null.
 */
val primaryButtonColors = ButtonColors(
    containerColor = primary01,
    contentColor = Color.Black,
    disabledContainerColor = surfaceGray02,
    disabledContentColor = surfaceGray07
)

/**
 * Dark container with white content.
 */
val blackButtonColors = ButtonColors(
    containerColor = surfaceGray06,
    contentColor = Color.White,
    disabledContainerColor = surfaceGray02,
    disabledContentColor = surfaceGray07
)

/**
 * Light container with dark content.
 */
val outlinedButtonColors = ButtonColors(
    containerColor = surfaceLight,
    contentColor = surfaceDark,
    disabledContainerColor = surfaceGray02,
    disabledContentColor = surfaceGray07
)

@Composable
fun DefaultButton(
    modifier: Modifier = Modifier,
    colors: ButtonColors? = null,
    stroke: BorderStroke? = null,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
    content: @Composable (RowScope.() -> Unit)
) {
    // A disabled button always gets a 1 dp surfaceGray03 border, replacing any stroke passed in.
    val invalidStroke = !enabled
    val currentColors = colors ?: primaryButtonColors
    // When the button is enabled and stroke is null, no border is drawn.
    val currentBorder = if (invalidStroke) BorderStroke(1.dp, surfaceGray03) else stroke
    // The fixed height and full width are chained after the caller's modifier. Because
    // contentPadding is zero, the content must provide its own spacing from the edges.
    Button(
        onClick = onClick,
        modifier = modifier
            .height(48.dp)
            .fillMaxWidth(),
        enabled = enabled,
        shape = Shapes.medium,
        colors = currentColors,
        elevation = null,
        border = currentBorder,
        contentPadding = PaddingValues(0.dp),
        content = content
    )
}
