/*
 * Builds an outlined text button on DefaultButton with a 1 dp surfaceGray03 border and
 * outlinedButtonColors. The caller's text is shown upper-cased in Typography.button style. Two
 * previews render the same label enabled and disabled.
 */
package com.melnolio.delivery.ui.component.buttons.textbuttons

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.component.buttons.DefaultButton
import com.melnolio.delivery.ui.component.buttons.outlinedButtonColors
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray03

@Composable
fun OutlineTextButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    DefaultButton(
        stroke = BorderStroke(1.dp, surfaceGray03),
        colors = outlinedButtonColors,
        modifier = modifier,
        enabled = enabled,
        onClick = onClick
    ) {
        // The label is upper-cased with Locale.current, so the casing follows the device's current
        // locale rather than a fixed one.
        Text(
            text = text.toUpperCase(Locale.current),
            style = Typography.button
        )
    }
}

@Preview
@Composable
private fun EnableOutlineTextButton(modifier: Modifier = Modifier) {
    OutlineTextButton(
        text = "Начать смену",
        modifier = modifier,
        onClick = {}
    )
}

/**
 * Identical to the enabled preview except enabled = false, so the pair differ only in that state.
 */
@Preview
@Composable
private fun DisableOutlineTextButton(modifier: Modifier = Modifier) {
    OutlineTextButton(
        text = "Начать смену",
        modifier = modifier,
        enabled = false,
        onClick = {}
    )
}
