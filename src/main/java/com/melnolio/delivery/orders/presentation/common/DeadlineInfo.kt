/*
 * Shows an order's delivery or pickup deadline as a clock icon followed by a gray caption.
 * OrderDeliverTimeView reads the order's delivery data, picks a DeadlineType variant and passes it
 * on. DeadlineInfo then fills that variant's string resource with its already formatted times and
 * lays out the row.
 */
package com.melnolio.delivery.orders.presentation.common

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.ui.R
import com.melnolio.delivery.ui.component.HorizontalSpacer
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray07

import org.joda.time.DateTime

@Composable
fun OrderDeliverTimeView(modifier: Modifier = Modifier, order: OrderDetails) {
    // An expected period, when present, takes priority and gives a from–to range. Without it, only
    // the single expected time is shown as a "till" deadline.
    with(order.delivery.expectedPeriod) {
        if (this != null) DeadlineInfo(
            modifier = modifier.fillMaxWidth(),
            type = DeadlineType.DeliverFromTo(from = timeFrom, to = timeTo)
        ) else DeadlineInfo(
            modifier = modifier.fillMaxWidth(),
            type = DeadlineType.DeliverTo(to = order.delivery.expectedTime)
        )
    }
}

@Composable
fun DeadlineInfo(
    modifier: Modifier,
    type: DeadlineType
) {
    // Only DeliverFromTo sets from, so it alone gets two format arguments. DeliverTo and PickupTo
    // fill their string with just the end time.
    val text = if (type.from !== null) {
        stringResource(type.stringResId, type.from, type.to)
    } else {
        stringResource(type.stringResId, type.to)
    }
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // The icon has a null content description, so accessibility services read only the text.
        Icon(painter = painterResource(id = R.drawable.ic_clock), contentDescription = null)
        HorizontalSpacer(size = 12)
        Text(text = text, color = surfaceGray07, style = Typography.caption)
    }
}

@Composable
@Preview
private fun DeadlineInfoPreview() {
    // Building any DeadlineType resolves TimeZoneService through Koin, so the preview depends on
    // that injection too.
    DeadlineInfo(
        modifier = Modifier.fillMaxWidth(),
        type = DeadlineType.PickupTo(to = DateTime.now().plusHours(1))
    )
}
