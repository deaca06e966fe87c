/*
 * Renders a full-width tab button with 8dp rounded corners and no border, driven by a single flag.
 * When enabled it has a transparent background. When disabled it fills with a gray surface and
 * ignores clicks.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.ui.theme.surfaceGray03
import com.melnolio.delivery.ui.theme.surfaceGray07

@Composable
fun TabButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String,
    disabled: Boolean
) {
    // The disabled flag is inverted into enabled, so a disabled tab takes the disabled colors.
    // Content color is surfaceGray07 in both states, so only the background changes.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        enabled = disabled.not(),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonColors(
            containerColor = Color.Transparent,
            contentColor = Color.surfaceGray07,
            disabledContainerColor = Color.surfaceGray03,
            disabledContentColor = Color.surfaceGray07
        ),
        border = null,
        interactionSource = NoRippleInteractionSource,
    ) {
        Text(text = text)
    }
}
