/*
 * Stacks a title, prompt text and confirm button with 16dp gaps inside 24dp side and bottom
 * padding, for the screen shown before a photo is taken.
 */
package com.melnolio.delivery.orders.presentation.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.ui.component.TitleView
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton

@Composable
fun DefaultBeforePhotoPromptView(
    title: String,
    promptText: String,
    buttonText: String,
    onConfirm: () -> Unit,
) {
    val safeAreaPadding = Modifier
        .padding(horizontal = 24.dp)
        .padding(bottom = 24.dp)
    Column(
        modifier = safeAreaPadding,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        TitleView(title)
        // A weight of 1 that is not filled lets the prompt shrink to the space left. A long prompt
        // then scrolls instead of pushing the button off screen.
        PromptTextView(promptText, Modifier
            .weight(1f, false)
            .verticalScroll(rememberScrollState())
        )
        // The button forwards clicks to the caller's onConfirm without doing anything else itself.
        PrimaryTextButton(text = buttonText, onClick = onConfirm)
    }
}
