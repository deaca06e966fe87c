/*
 * Shows the order's payment method as an icon-and-text row, but only while the order is not fully
 * paid and the method is a concrete one. The method is read from the step's delivery and mapped
 * twice, once to a drawable and once to a localized label. Both results then go to InfoRow
 * together with the optional tint.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.melnolio.delivery.R
import com.melnolio.delivery.resources.R as ResourcesR
import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.Delivery
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep

@Composable
fun PaymentMethodInfoRow(step: DomainStep, tint: Color? = null) {
    val paymentStatus = step.base.delivery.main.paymentStatus
    // Returning early from a composable emits nothing, so a paid order gets no method row at all.
    if (paymentStatus == Delivery.PaymentStatus.Paid) return
    // Unknown and Empty are dropped here too, so their branches in the two when expressions below
    // are never reached at runtime.
    if (step.base.delivery.main.info.paymentMethod == Delivery.PaymentMethod.Unknown) return
    if (step.base.delivery.main.info.paymentMethod == Delivery.PaymentMethod.Empty) return
    // Prepaid shares the cash icon and differs only by its label: for example, Prepaid gives
    // ic_payment_type_cash with the prepaid_payment_type text.
    val iconRes = when (step.base.delivery.main.info.paymentMethod) {
        Delivery.PaymentMethod.Unknown -> R.drawable.ic_payment_type_cash
        Delivery.PaymentMethod.Empty -> R.drawable.ic_payment_type_cash
        Delivery.PaymentMethod.Cash -> R.drawable.ic_payment_type_cash
        Delivery.PaymentMethod.Online -> R.drawable.ic_payment_type_online
        Delivery.PaymentMethod.Card -> R.drawable.ic_payment_type_card
        Delivery.PaymentMethod.Prepaid -> R.drawable.ic_payment_type_cash
    }
    val methodText = when (step.base.delivery.main.info.paymentMethod) {
        Delivery.PaymentMethod.Unknown -> ""
        Delivery.PaymentMethod.Empty -> ""
        Delivery.PaymentMethod.Cash -> stringResource(ResourcesR.string.cash_payment_type)
        Delivery.PaymentMethod.Prepaid -> stringResource(ResourcesR.string.prepaid_payment_type)
        Delivery.PaymentMethod.Card -> stringResource(id = ResourcesR.string.card_payment_type)
        Delivery.PaymentMethod.Online -> stringResource(id = ResourcesR.string.online_payment_type)
    }
    // A null tint is passed through unchanged, leaving the colour to InfoRow.
    InfoRow(icon = painterResource(id = iconRes), text = methodText, color = tint)
}
