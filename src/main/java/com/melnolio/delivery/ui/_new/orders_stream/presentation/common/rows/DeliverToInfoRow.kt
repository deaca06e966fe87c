/*
 * Shows a delivery time as a clock-icon row. The kind argument picks how DeliverTo is turned into
 * text: the interval formatter or the from–to formatter, with from–to used when no kind is given.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource

import com.melnolio.delivery.R
import com.melnolio.delivery.ui._new.orders_stream.types.DeliverTo

@Composable
fun DeliverToInfoRow(
    deliverTo: DeliverTo,
    kind: DeliverToInfoRowKind = DeliverToInfoRowKind.FromTo,
) {
    // Both DeliverTo formatters take a Context, so the current composition's Context is read here
    // and passed on.
    val context = LocalContext.current

    InfoRow(
        icon = painterResource(R.drawable.ic_clock),
        text = when (kind) {
            DeliverToInfoRowKind.Interval -> deliverTo.intervalValue(context)
            DeliverToInfoRowKind.FromTo -> deliverTo.timeFromToValue(context)
        },
    )
}
