/*
 * Shows the pickup deadline in a clock-icon row by formatting it with the time-only format and
 * placing it into a localized template.
 */
package com.melnolio.delivery.orders.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.R as UiR
import com.melnolio.delivery.util.time.DateTimeFormat
import com.melnolio.delivery.util.time.format

import org.joda.time.DateTime

@Composable
fun PickupTimeInfoRow(pickupBeforeTime: DateTime) {
    val time = DateTimeFormat.TimeOnly.format(pickupBeforeTime)
    // The formatted time is passed as the format argument of the pickup_till string.
    InfoRow(
        icon = painterResource(UiR.drawable.ic_clock),
        text = stringResource(R.string.pickup_till, time)
    )
}
