/*
 * Renders a press-and-hold confirmation button. A rounded, bordered outline shows the label, and
 * on top of it sits a solid-colored copy of the same label, clipped by a shape built from an
 * animated progress value. Holding the control drives progress toward 1 over 1500 ms, and
 * releasing it sends progress back toward 0. Only when the animation finishes at 1 does the
 * component fire a long-press haptic and call onConfirm. Presses are detected through a shared
 * interaction source, so the click handler itself does nothing.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.animation.animateFloatAsState
import com.melnolio.delivery.ui.animation.FixedMotionDurationScale
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.primary01

@Composable
fun ConfirmTap(
    modifier: Modifier = Modifier,
    text: String = stringResource(R.string.press_and_hold),
    onConfirm: () -> Unit = {}
) {
    val hapticFeedback = LocalHapticFeedback.current
    // The finished listener is created once with the animation, so reading onConfirm through this
    // updated state makes it call the latest callback the caller passed rather than the one from
    // the first composition.
    val currentOnConfirm by rememberUpdatedState(onConfirm)
    val interactionSource = remember { MutableInteractionSource() }
    // True while a finger is down on the clickable box below; this is the only input that sets the
    // animation target.
    val pressed by interactionSource.collectIsPressedAsState()
    // Releasing early retargets the animation to 0, so it finishes at 0 and the listener does
    // nothing; for example, letting go after 1 s leaves progress short of 1 and nothing is
    // confirmed.
    val pressProgress by animateFloatAsState(
        targetValue = if (pressed) 1f else 0f,
        animationSpec = tween(1500),
        motionDurationScale = FixedMotionDurationScale,
        // Confirms only once the fill has fully covered the control while held
        finishedListener = { new ->
            if (new >= 1f) {
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                currentOnConfirm()
            }
        }
    )

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(shape = RoundedCornerShape(12.dp))
            .clipToBounds()
    ) {
        Box(
            modifier = Modifier
                .clickable(interactionSource = interactionSource, indication = null, onClick = {})
                .matchParentSize()
                .border(width = 2.dp, color = primary01, shape = RoundedCornerShape(12.dp))
                .padding(12.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text.uppercase(), color = primary01,
                style = Typography.subtitle1
            )
        }
        // Drawn after the outlined box so it sits on top of it; each new progress value recomposes
        // this box and is passed to its clip shape.
        Box(
            modifier = Modifier
                .height(48.dp)
                .width(393.dp)
                .clip(ClippingShape(pressProgress))
                .background(primary01)
                .border(width = 2.dp, color = primary01, shape = RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center
        ) {
            // Black on the filled background, in contrast to the primary01 label underneath, with
            // the same centering and padding so both labels line up.
            Text(
                text = text.uppercase(),
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .fillMaxWidth(),
                textAlign = TextAlign.Center,
                color = Color.Black,
                style = Typography.subtitle1
            )
        }
    }
}

@Composable
@Preview
private fun ConfirmTapPreview() {
    ConfirmTap()
}
