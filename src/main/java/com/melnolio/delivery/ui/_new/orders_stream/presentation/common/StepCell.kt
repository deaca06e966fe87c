/*
 * Renders one step row for the orders stream: a caption, an optional colored status badge,
 * optional body text, an optional caller-supplied column of extra content, and a trailing arrow
 * icon. StatusBadge turns a StatusBadgeType into a background color and a localized label through
 * the two private extensions above it. StepCell stacks its present children in a weighted column
 * beside the arrow.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.R
import com.melnolio.delivery.ui.theme.notificationInformation02
import com.melnolio.delivery.ui.theme.notificationSuccess02
import com.melnolio.delivery.ui.theme.notificationWarning02
import com.melnolio.delivery.ui.theme.primary02
import com.melnolio.delivery.ui.theme.surfaceGray02
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.typography

/**
 * The when has no else branch, so adding a StatusBadgeType value without a color here stops
 * compilation.
 */
private val StatusBadgeType.color: Color
    get() = when (this) {
        StatusBadgeType.WaitReceive -> Color.surfaceGray02
        StatusBadgeType.Received -> Color.notificationSuccess02
        StatusBadgeType.OnTheWay -> Color.primary02
        StatusBadgeType.InDeliveryQueue -> Color.notificationInformation02
        StatusBadgeType.Returnal -> Color.notificationWarning02
    }

/**
 * Label ids come from the separate resources module's R, not the app R used for the arrow
 * drawable; the string is resolved through the given Context.
 */
private fun StatusBadgeType.text(context: Context): String {
    val resId = when (this) {
        StatusBadgeType.WaitReceive -> com.melnolio.delivery.resources.R.string.waiting_to_receive
        StatusBadgeType.Received -> com.melnolio.delivery.resources.R.string.received
        StatusBadgeType.OnTheWay -> com.melnolio.delivery.resources.R.string.on_way
        StatusBadgeType.InDeliveryQueue -> com.melnolio.delivery.resources.R.string.delivery_queue
        StatusBadgeType.Returnal -> com.melnolio.delivery.resources.R.string.refund
    }
    return context.getString(resId)
}

@Composable
fun StatusBadge(status: StatusBadgeType) {
    val context = LocalContext.current
    // background comes before padding, so the rounded pill covers the 8dp by 4dp inset; in the
    // reverse order the color would sit only behind the glyphs.
    Text(
        text = status.text(context),
        modifier = Modifier
            .background(
                color = status.color,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 8.dp, vertical = 4.dp),
        color = Color.surfaceGray06,
        style = typography.caption
    )
}

/**
 * Each optional argument left null drops its child entirely, so the 20dp gaps appear only between
 * children that are actually shown.
 */
@Composable
fun StepCell(
    caption: String,
    badge: StatusBadgeType? = null,
    bodyText: String? = null,
    features: (@Composable ColumnScope.() -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .padding(all = 24.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        // weight(1f) gives this column all the width left after the arrow and the 24dp gap, so
        // long text wraps instead of pushing the arrow out of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = caption,
                color = Color.surfaceGray06,
                textAlign = TextAlign.Left,
                style = typography.h4
            )
            badge?.let { StatusBadge(it) }
            bodyText?.let {
                Text(
                    text = bodyText,
                    color = Color.surfaceGray06,
                    style = typography.body1
                )
            }
            // A non-null but empty lambda still adds an empty inner Column, which counts as a
            // child and gets a 20dp gap before it.
            features?.let {
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start,
                    content = features
                )
            }
        }
        // A null contentDescription leaves the arrow out of accessibility services as a decorative
        // image.
        Image(
            painter = painterResource(R.drawable.ic_item_arrow),
            contentDescription = null
        )
    }
}

@Preview
@Composable
private fun StepCellPreview() {
    // Passes every optional argument, including an empty features lambda, so all branches of
    // StepCell render in the preview.
    StepCell(
        caption = "foobar",
        badge = StatusBadgeType.OnTheWay,
        bodyText = "HZ chto tam",
        features = {
        }
    )
}
