/*
 * Stacks a title, a prompt text and one primary button in a column padded 24 dp at the sides and
 * bottom, with 16 dp between items. Tapping the button only calls onConfirm, so the caller decides
 * what happens next.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common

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
    onConfirm: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .padding(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        TitleView(title)
        // Weight with fill false lets the text take at most the height left after the title and
        // button, and scroll within it, so a long prompt cannot push the button off screen.
        PromptTextView(
            promptText,
            Modifier
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState())
        )
        PrimaryTextButton(text = buttonText, onClick = onConfirm)
    }
}
