/*
 * Shows the pickup deadline as a row with a clock icon and the pickup_till text.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.melnolio.delivery.R
import com.melnolio.delivery.resources.R as ResourcesR
import com.melnolio.delivery.ui._new.orders_stream.types.DateTimeFormat
import com.melnolio.delivery.ui._new.orders_stream.types.format

import org.joda.time.DateTime

@Composable
fun PickupTimeInfoRow(pickupBeforeTime: DateTime) {
    InfoRow(
        icon = painterResource(id = R.drawable.ic_clock),
        text = stringResource(
            id = ResourcesR.string.pickup_till,
            format(DateTimeFormat.TimeOnly, pickupBeforeTime)
        )
    )
}
