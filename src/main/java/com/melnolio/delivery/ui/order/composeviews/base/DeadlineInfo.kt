/*
 * Renders an order's delivery deadline as a clock icon beside a formatted caption.
 * OrderDeliverTimeView picks a DeadlineType from the order. DeadlineInfo then formats it according
 * to whether the type has a start time, so one or two arguments fill its string resource.
 */
package com.melnolio.delivery.ui.order.composeviews.base

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.melnolio.delivery.R
import com.melnolio.delivery.ui.component.HorizontalSpacer
import com.melnolio.delivery.ui.theme.surfaceGray07
import com.melnolio.delivery.ui.theme.typography
import com.melnolio.repo.models.OrderDetails
import org.joda.time.DateTime

@Composable
fun OrderDeliverTimeView(
    modifier: Modifier = Modifier,
    order: OrderDetails
) {
    DeadlineInfo(
        modifier = modifier.fillMaxWidth(),
        type = order.delivery.expectedPeriod?.let { period ->
            DeadlineType.DeliverFromTo(
                period.timeFrom, period.timeTo
            )
        } ?: DeadlineType.DeliverTo(
            order.delivery.expectedTime
        )
    )
}

@Composable
fun DeadlineInfo(
    modifier: Modifier,
    type: DeadlineType
) {
    val from = type.from
    // Types without a start time fill the string with only the end time, so their resource must
    // take one argument, and two otherwise.
    val text = if (from == null) {
        stringResource(id = type.stringResId, type.to)
    } else {
        stringResource(id = type.stringResId, from, type.to)
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_clock),
            contentDescription = null
        )

        HorizontalSpacer(12)
        Text(
            text = text,
            style = typography.caption,
            color = surfaceGray07
        )
    }
}

@Composable
@Preview(showBackground = true)
private fun DeadlineInfoPreview() {
    // The preview uses a pickup deadline one hour from now, so its text changes each time it
    // renders.
    DeadlineInfo(
        modifier = Modifier.fillMaxWidth(),
        type = DeadlineType.PickupTo(DateTime.now().plusHours(1))
    )
}
