/*
 * Shows a merchant's comment as an info row whose background flashes a success colour and fades
 * back to transparent whenever the comment changes after the first composition. Null or blank
 * comments render no row at all.
 */
package com.melnolio.delivery.orders.presentation.common.rows

import androidx.compose.animation.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.ui.R
import com.melnolio.delivery.ui.component.Separator
import com.melnolio.delivery.ui.theme.notificationSuccess01

import kotlin.random.Random
import kotlin.random.nextInt

@Composable
fun MerchantCommentInfoRow(comment: String?) {
	// Survives recomposition, so a running fade keeps its progress instead of restarting from
	// transparent.
	val color = remember { Animatable(Color.Transparent) }
	// The first run of the effect only clears this flag, so a screen opening with a comment does
	// not flash.
	val initialComposition = remember { mutableStateOf(true) }

	// Highlight the row briefly whenever the comment changes, but not on the first composition
	LaunchedEffect(comment) {
		if (initialComposition.value) {
			initialComposition.value = false
			return@LaunchedEffect
		}
		// A non-null blank comment still flashes, although no row is drawn for it.
		if (comment == null) return@LaunchedEffect

		// Snapping first makes every change start from full colour. A new key cancels the previous
		// effect, so a fade that is still running is replaced.
		color.snapTo(Color.notificationSuccess01)
		color.animateTo(
			targetValue = Color.Transparent,
			animationSpec = tween(durationMillis = 2000, easing = LinearEasing)
		)
	}
	if (comment != null && comment.isNotBlank()) {
		InfoRow(
			icon = painterResource(R.drawable.ic_merchant_comment),
			text = comment.trim(),
			color = color.value
		)
	}
}

@Preview(showBackground = true, heightDp = 400)
@Composable
private fun MerchantCommentInfoRowPreview() {
	Column(
		modifier = Modifier.padding(20.dp)
	) {
		var state: String? by remember { mutableStateOf(null) }
		// Each press almost always yields a new string, which restarts the keyed effect and shows
		// the flash.
		Button(onClick = { state = Random.nextInt(0 until 1000000000).toString() }) {
			Text(
				text = "Set merchant comment",
			)
		}
		Separator()
		MerchantCommentInfoRow(state)
	}
}
