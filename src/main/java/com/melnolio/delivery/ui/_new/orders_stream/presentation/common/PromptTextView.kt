/*
 * Shows a prompt string in the theme's gray surface color with subtitle1 typography, passing the
 * caller's modifier straight to the text.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.typography

@Composable
internal fun PromptTextView(
    promptText: String,
    modifier: Modifier = Modifier,
) = Text(
    text = promptText,
    modifier = modifier,
    color = Color.surfaceGray06,
    style = typography.subtitle1,
)
