/*
 * Shows a full-screen dark overlay with a title, a close button and a ConfirmTap control, and
 * fades it in and out by animating alpha between 0 and 1 from the confirmed flag. The caller owns
 * that flag. The view only reports back: the back press and the close icon call onDismissRequest,
 * and ConfirmTap calls onConfirm. It stays composed until the fade-out ends.
 */
package com.melnolio.delivery.ui.component

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.state.SystemBar
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceDark

@Composable
fun HoldToConfirmView(
	confirmed: Boolean,
	title: String,
	buttonText: String? = null,
	onDismissRequest: () -> Unit,
	onConfirm: () -> Unit,
) {
	// A null buttonText falls back to the localized string resource press_and_hold.
	val buttonText = buttonText ?: stringResource(R.string.press_and_hold)
	// remember keeps one tween instance across recompositions, so the animation gets the same 300
	// ms spec each time.
	val spec: AnimationSpec<Float> = remember { tween(300) }
	val animation: Float by animateFloatAsState(
		targetValue = if (confirmed) 1f else 0f,
		animationSpec = spec,
		label = "confirm"
	)
	// The overlay stays composed while it fades out. If confirmed turns false, animation goes from
	// 1 to 0 over 300 ms, and the content leaves composition only when it reaches 0. Leaving
	// composition resets the remembered texts for the next showing.
	if (confirmed || animation > 0f) {
		// Texts are captured once per showing so they stay unchanged while fading out
		val titleCache = remember { title }
		val buttonCache = remember { buttonText }
		// The system bar appearance is requested only while the overlay is more than half opaque.
		// For example, at 0.4 during fade-out the request is dropped.
		if (animation > 0.5f) {
			SystemBarsAppearance(Color.Transparent, SystemBar.ContentStyle.LIGHT, SystemBar.Priority.MAX)
		}
		FullScreen({ setTitle("confirm") }) {
			// Back presses go to the dismiss callback only while this overlay is composed.
			BackHandler(onBack = onDismissRequest)
			Column(
				modifier = Modifier
					.alpha(animation)
					.fillMaxSize()
					.background(surfaceDark)
					.systemBarsPadding()
					.padding(24.dp),
			) {
				Row(
					modifier = Modifier.fillMaxWidth(),
					horizontalArrangement = Arrangement.spacedBy(25.dp),
					verticalAlignment = Alignment.Top
				) {
					// A non-filling weight lets a long title wrap and still leaves room for the
					// close icon.
					Text(
						modifier = Modifier
							.fillMaxWidth()
							.weight(1f, false),
						text = titleCache,
						color = Color.White,
						style = Typography.h3
					)
					IconButton(onClick = onDismissRequest) {
						Icon(Icons.Default.Close, contentDescription = null)
					}
				}
				// The non-filling weighted spacer takes the free height and pushes the confirm
				// control toward the bottom.
				Spacer(Modifier.fillMaxHeight().weight(1f, false))
				ConfirmTap(
					modifier = Modifier.padding(),
					text = buttonCache,
					onConfirm = onConfirm,
				)
			}
		}
	}
}

@Preview
@Composable
private fun HoldToConfirmViewPreview() {
	// The button toggles the flag, so the preview can show both the fade-in and the fade-out.
	var opened: Boolean by remember { mutableStateOf(false) }
	Button({ opened = !opened }) { }
	HoldToConfirmView(
		confirmed = opened,
		title = "Foobar",
		onDismissRequest = { opened = false },
		onConfirm = { opened = false },
	)
}
