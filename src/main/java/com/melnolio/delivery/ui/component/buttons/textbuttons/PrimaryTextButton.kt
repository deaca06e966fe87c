/*
 * Builds the filled variant: DefaultButton with primaryButtonColors and no stroke, showing the
 * upper-cased label in Typography.button style. Previews cover the enabled and disabled states.
 */
package com.melnolio.delivery.ui.component.buttons.textbuttons

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.melnolio.delivery.ui.component.buttons.DefaultButton
import com.melnolio.delivery.ui.component.buttons.primaryButtonColors
import com.melnolio.delivery.ui.theme.Typography

@Composable
fun PrimaryTextButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    DefaultButton(
        colors = primaryButtonColors,
        modifier = modifier,
        enabled = enabled,
        onClick = onClick
    ) {
        // uppercase() with no argument uses invariant-locale rules, unlike the outline button's
        // Locale.current, so the result does not depend on the device locale.
        Text(
            text = text.uppercase(),
            style = Typography.button
        )
    }
}

@Preview
@Composable
private fun EnablePrimaryTextButton(modifier: Modifier = Modifier) {
    PrimaryTextButton(
        text = "Начать смену",
        modifier = modifier,
        onClick = {}
    )
}

/**
 * The same label with enabled = false shows the disabled look.
 */
@Preview
@Composable
private fun DisablePrimaryTextButton(modifier: Modifier = Modifier) {
    PrimaryTextButton(
        text = "Начать смену",
        modifier = modifier,
        enabled = false,
        onClick = {}
    )
}
