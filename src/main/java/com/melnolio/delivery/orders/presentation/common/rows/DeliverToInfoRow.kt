/*
 * Shows a DeliverTo's delivery time as a clock-icon InfoRow, using either its interval text or its
 * from-to text.
 */
package com.melnolio.delivery.orders.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.melnolio.delivery.orders.types.DeliverTo
import com.melnolio.delivery.ui.R

@Composable
fun DeliverToInfoRow(
    deliverTo: DeliverTo,
    kind: DeliverToInfoRowKind = DeliverToInfoRowKind.FromTo
) {
    // The context is read during composition and handed to the DeliverTo text builders.
    val ctx = LocalContext.current
    InfoRow(
        icon = painterResource(R.drawable.ic_clock),
        text = if (kind == DeliverToInfoRowKind.Interval) deliverTo.intervalValue(ctx)
               else                 deliverTo.timeFromToValue(ctx)
    )
}
