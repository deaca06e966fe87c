package com.melnolio.delivery.ui.wizard.register

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import com.melnolio.delivery.resources.R

// Toolbar title of the courier registration screen
internal val registerToolbarTitle: @Composable (Int, TextStyle) -> Unit = { maxLines, style ->
    Text(
        text = stringResource(R.string.become_courier_toolbar_title),
        color = Color.Black,
        maxLines = maxLines,
        style = style
    )
}
