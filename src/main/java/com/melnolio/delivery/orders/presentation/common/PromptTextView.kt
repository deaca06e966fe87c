/*
 * Draws a prompt string as one Text in surfaceGray06 with the theme's subtitle1 style; the
 * caller's modifier, empty by default, is passed straight through.
 */
package com.melnolio.delivery.orders.presentation.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray06

@Composable
fun PromptTextView(
    promptText: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = promptText,
        modifier = modifier,
        color = Color.surfaceGray06,
        style = Typography.subtitle1,
    )
}
