/*
 * Renders an upper-cased text label inside DefaultButton with the black colour set. The modifier,
 * enabled flag and click handler pass through unchanged. Two previews show the enabled and
 * disabled states.
 */
package com.melnolio.delivery.ui.component.buttons.textbuttons

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.melnolio.delivery.ui.component.buttons.DefaultButton
import com.melnolio.delivery.ui.component.buttons.blackButtonColors
import com.melnolio.delivery.ui.theme.Typography

@Composable
fun BlackTextButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    DefaultButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = blackButtonColors
    ) {
        // The label is upper-cased with the default locale before it is drawn, so callers may pass
        // text in any case.
        Text(text = text.uppercase(), style = Typography.button)
    }
}

@Preview(
    name = "Enable"
)
@Composable
private fun EnableBlackTextButton(modifier: Modifier = Modifier) {
    BlackTextButton(
        modifier = modifier,
        text = "Начать смену",
        onClick = {}
    )
}

@Preview(
    name = "Disable"
)
@Composable
private fun DisableBlackTextButton(modifier: Modifier = Modifier) {
    // This uses the same label as the enabled preview, so the two previews differ only in the
    // enabled flag.
    BlackTextButton(
        modifier = modifier,
        text = "Начать смену",
        enabled = false,
        onClick = {}
    )
}
