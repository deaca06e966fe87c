/*
 * Shows the order's payment status as a row with a fixed payment-status icon and a localized
 * label.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.melnolio.delivery.R
import com.melnolio.delivery.resources.R as ResourcesR
import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.Delivery
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep

@Composable
fun PaymentStatusInfoRow(step: DomainStep) {
    val paymentStatus = step.base.delivery.main.paymentStatus
    // Only PartiallyPaid, NotPaid and Paid produce a row; any other status takes the else branch,
    // which returns from the composable and emits nothing.
    val statusText = when (paymentStatus) {
        Delivery.PaymentStatus.PartiallyPaid -> stringResource(
            ResourcesR.string.order_state_partially_payed
        )

        Delivery.PaymentStatus.NotPaid -> stringResource(ResourcesR.string.order_state_not_payed)
        Delivery.PaymentStatus.Paid -> stringResource(ResourcesR.string.order_state_payed)
        else -> return
    }
    // No tint is passed here, so this row always uses InfoRow's colour.
    InfoRow(
        icon = painterResource(id = R.drawable.ic_payment_status),
        text = statusText
    )
}
