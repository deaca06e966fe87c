/*
 * Makes a modifier clickable with no indication and an empty click handler, so taps do nothing
 * visible.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class NoRippleClickableModifier : @Composable (Modifier) -> Modifier {

    @Composable
    override fun invoke(modifier: Modifier): Modifier {

        // Remembered so the same interaction source is kept across recompositions.
        val source = remember { MutableInteractionSource() }

        return modifier.clickable(
            interactionSource = source,
            indication = null,
            onClick = {},
        )
    }
}
