/*
 * Gives Material radio buttons a gray when disabled and the primary shade when enabled.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.material.RadioButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import com.melnolio.delivery.ui.theme.primary03
import com.melnolio.delivery.ui.theme.surfaceGray05

internal object IDRadioColors : RadioButtonColors {

    @Composable
    override fun radioColor(enabled: Boolean, selected: Boolean): State<Color> {
        val target = when {
            !enabled -> Color.surfaceGray05
            // Selected and unselected both resolve to primary03, so selection does not change the
            // color.
            !selected -> Color.primary03
            else -> Color.primary03
        }

        // Enabled buttons animate toward the target over 200 ms. Disabled ones switch at once,
        // because rememberUpdatedState only holds the value.
        return if (enabled) animateColorAsState(target, tween(200), label = "") else rememberUpdatedState(target)
    }
}
