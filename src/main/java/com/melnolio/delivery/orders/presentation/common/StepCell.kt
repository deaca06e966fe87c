/*
 * Draws one delivery-order step row in Jetpack Compose: a column of caption, optional status
 * badge, optional sub-caption and optional extra content, with an arrow image at the trailing
 * edge. The badge turns each StatusBadgeType into a label and a background color through two
 * private when-expressions. It reads its label through the composition's local Context.
 */
package com.melnolio.delivery.orders.presentation.common

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.notificationInformation02
import com.melnolio.delivery.ui.theme.notificationSuccess02
import com.melnolio.delivery.ui.theme.notificationWarning02
import com.melnolio.delivery.ui.theme.primary02
import com.melnolio.delivery.ui.theme.surfaceGray02
import com.melnolio.delivery.ui.theme.surfaceGray06

/**
 * The background comes before the padding in the modifier chain, so the rounded 8dp pill covers
 * the 8dp and 4dp inner padding; swapping the two would leave the padding outside the colored
 * shape.
 */
@Composable
fun StatusBadge(status: StatusBadgeType) {
    // The Context is taken from the composition because the text extension resolves its label with
    // getString.
    val context = LocalContext.current
    Text(
        modifier = Modifier
            .background(
                color = status.getColor(),
                shape = RoundedCornerShape(8.dp)
            )
            .padding(start = 8.dp, end = 8.dp, top = 4.dp, bottom = 4.dp),
        text = status.text(context),
        style = Typography.caption,
        color = Color.surfaceGray06
    )
}

/**
 * A null status, subCaption or content emits nothing, and spacedBy only adds gaps between children
 * that exist, so skipped slots leave no empty 20dp gap.
 */
@Composable
fun StepCell(
    caption: String,
    status: StatusBadgeType? = null,
    subCaption: String? = null,
    content: (@Composable ColumnScope.() -> Unit)? = null
) {
    Row(
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .padding(24.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        // weight(1f) gives this column the width left after the arrow and the 24dp gap, so a long
        // caption wraps instead of pushing the arrow off screen.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = caption,
                style = Typography.h4,
                textAlign = TextAlign.Left,
                color = Color.surfaceGray06
            )

            status?.let {
                StatusBadge(status = status)
            }

            subCaption?.let {
                Text(
                    text = it,
                    style = Typography.body1,
                    color = Color.surfaceGray06
                )
            }
            // The content lambda runs in a nested Column with 16dp spacing, so its items sit
            // closer together than the outer 20dp sections, and the outer column treats the whole
            // block as one child.
            content?.let {
                Column(
                    content = content,
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                )
            }
        }
        // A null contentDescription marks the arrow as decorative for accessibility services.
        Image(
            painter = painterResource(id = com.melnolio.delivery.ui.R.drawable.ic_item_arrow),
            contentDescription = null
        )
    }
}

/**
 * This preview renders every slot at once: caption, OnTheWay badge, sub-caption and content.
 */
@Preview
@Composable
private fun StepCellPreview() {
    StepCell(
        caption = "foobar",
        status = StatusBadgeType.OnTheWay,
        subCaption = "HZ chto tam",
        content = {
            Spacer(modifier = Modifier.height(12.dp))

            Text(
                "Причина возврата",
                style = Typography.body1
            )
        }
    )
}

/**
 * The when has no else branch, so it must cover every StatusBadgeType, and a new value will not
 * compile until it has a string here.
 */
private fun StatusBadgeType.text(context: Context): String {
    @StringRes
    val resId = when (this) {
        StatusBadgeType.InDeliveryQueue -> R.string.delivery_queue
        StatusBadgeType.OnTheWay -> R.string.on_way
        StatusBadgeType.Received -> R.string.received
        StatusBadgeType.Returnal -> R.string.refund
        StatusBadgeType.WaitReceive -> R.string.waiting_to_receive
    }
    return context.getString(resId)
}

/**
 * This mapping has the same rule as the label mapping; the badge text color stays surfaceGray06
 * whatever background is chosen.
 */
private fun StatusBadgeType.getColor(): Color {
    return when (this) {
        StatusBadgeType.InDeliveryQueue -> Color.notificationInformation02
        StatusBadgeType.OnTheWay -> Color.primary02
        StatusBadgeType.Received -> Color.notificationSuccess02
        StatusBadgeType.Returnal -> Color.notificationWarning02
        StatusBadgeType.WaitReceive -> Color.surfaceGray02
    }
}
