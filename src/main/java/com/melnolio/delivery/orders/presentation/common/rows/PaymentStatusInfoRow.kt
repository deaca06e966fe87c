/*
 * Shows the payment state of a step's delivery as an icon row, mapping three known payment
 * statuses to localized text and drawing nothing for any other status.
 */
package com.melnolio.delivery.orders.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.melnolio.delivery.orders.models.orders_stream.Delivery
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.R as UiR

@Composable
fun PaymentStatusInfoRow(step: DomainStep) {
    val status = step.base.delivery.main.paymentStatus
    val statusText = when (status) {
        Delivery.PaymentStatus.PartiallyPaid -> stringResource(R.string.order_state_partially_payed)
        Delivery.PaymentStatus.NotPaid -> stringResource(R.string.order_state_not_payed)
        Delivery.PaymentStatus.Paid -> stringResource(R.string.order_state_payed)
        // Any other status shows no row
        else -> return
    }
    // Reached only when the status matched one of the three cases, because the early return leaves
    // without emitting anything.
    InfoRow(icon = painterResource(id = UiR.drawable.ic_payment_status), text = statusText)
}
