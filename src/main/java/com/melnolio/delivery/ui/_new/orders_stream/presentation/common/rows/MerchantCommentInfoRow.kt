/*
 * Shows a merchant comment row with an icon and briefly flashes its tint in a success colour
 * whenever the comment changes. An animated colour drives the tint, and an effect keyed on the
 * comment sets it to the highlight and fades it back out. A preview lets the comment be changed by
 * button press.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.R
import com.melnolio.delivery.ui.theme.notificationSuccess01
import kotlin.random.Random
import kotlin.random.nextInt

@Composable
fun MerchantCommentInfoRow(
    comment: String?
) {
    val color = remember { Animatable(Color.Transparent) }

    // Kept across recompositions, so the effect's first run only clears it and a comment present
    // at entry never flashes.
    var initialComposition by remember { mutableStateOf(true) }

    // Flash the row only when the comment changes after the first composition.
    LaunchedEffect(comment) {
        if (initialComposition) {
            initialComposition = false
            return@LaunchedEffect
        }
        // A blank comment still runs the flash, but the row below is hidden, so nothing visible
        // changes.
        if (comment == null) return@LaunchedEffect

        color.snapTo(Color.notificationSuccess01)
        // Fades linearly over 2000 ms; a new comment mid-fade cancels this effect and restarts it
        // from the snapped colour.
        color.animateTo(Color.Transparent, tween(durationMillis = 2000, easing = LinearEasing))
    }

    // The smart cast from this check lets the comment be trimmed as a non-null value.
    if (!comment.isNullOrBlank()) {
        InfoRow(
            icon = painterResource(R.drawable.ic_merchant_comment),
            text = comment.trim(),
            tint = color.value
        )
    }

}

@Preview
@Composable
private fun MerchantCommentInfoRowPreview() {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        var comment by remember { mutableStateOf<String?>(null) }
        // Each click stores a new random number, so the keyed effect reruns unless the same number
        // is drawn twice.
        Button(onClick = {
            comment = Random.nextInt(
                0 until 1_000_000_000
            ).toString()
        }) {
            Text(text = "Change", maxLines = 1)
        }

        Divider()

        MerchantCommentInfoRow(comment = comment)
    }
}
