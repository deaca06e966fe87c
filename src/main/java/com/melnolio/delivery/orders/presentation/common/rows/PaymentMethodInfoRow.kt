/*
 * Shows how the main delivery of a step will be paid, as an icon plus a localized label. No row is
 * drawn when the delivery is already paid or its method is Unknown or Empty. The optional colour
 * is passed straight to InfoRow.
 */
package com.melnolio.delivery.orders.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.melnolio.delivery.orders.models.orders_stream.Delivery
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.ui.R

@Composable
fun PaymentMethodInfoRow(
	step: DomainStep,
	color: Color? = null,
) {
	val delivery = step.base.delivery.main
	// These returns run before any composable call, so skipping the row needs no other handling.
	if (delivery.paymentStatus == Delivery.PaymentStatus.Paid) return
	if (delivery.info.paymentMethod == Delivery.PaymentMethod.Unknown) return
	if (delivery.info.paymentMethod == Delivery.PaymentMethod.Empty) return

	// The when over the enum must be exhaustive, so it also lists the Unknown and Empty cases that
	// the returns above already exclude. Prepaid shares the cash icon, and only Card and Online
	// get their own.
	val icon: Int = when (delivery.info.paymentMethod) {
		Delivery.PaymentMethod.Unknown -> R.drawable.ic_payment_type_cash
		Delivery.PaymentMethod.Cash -> R.drawable.ic_payment_type_cash
		Delivery.PaymentMethod.Card -> R.drawable.ic_payment_type_card
		Delivery.PaymentMethod.Empty -> R.drawable.ic_payment_type_cash
		Delivery.PaymentMethod.Prepaid -> R.drawable.ic_payment_type_cash
		Delivery.PaymentMethod.Online -> R.drawable.ic_payment_type_online
	}
	// Labels come from the separate resources module rather than the ui R used for icons.
	val text: String = when (delivery.info.paymentMethod) {
		Delivery.PaymentMethod.Unknown -> ""
		Delivery.PaymentMethod.Cash -> stringResource(com.melnolio.delivery.resources.R.string.cash_payment_type)
		Delivery.PaymentMethod.Card -> stringResource(com.melnolio.delivery.resources.R.string.card_payment_type)
		Delivery.PaymentMethod.Empty -> ""
		Delivery.PaymentMethod.Prepaid -> stringResource(com.melnolio.delivery.resources.R.string.prepaid_payment_type)
		Delivery.PaymentMethod.Online -> stringResource(com.melnolio.delivery.resources.R.string.online_payment_type)
	}
	InfoRow(
		icon = painterResource(icon),
		text = text,
		color = color,
	)
}
