/*
 * Models the payment step for a delivery. It exposes the order count and short codes that its
 * payment supertype requires, plus the payment method and the full-price amount.
 */
package com.melnolio.delivery.ui._new.orders_stream.models.steps

import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.Delivery
import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.getPaymentAmountFullPrice
import com.melnolio.delivery.ui._new.orders_stream.models.steps.generic.DeliverPhaseStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.generic.PaymentTerminalStep

data class PaymentStep(
    override var base: BaseStep,
) : DomainStep, PaymentTerminalStep, DeliverPhaseStep {
    override val orderCount: Int
        get() = base.delivery.count
    override val shortCodes: String
        get() = base.delivery.getShortCodesFormatted()
    /**
     * Method and amount come only from the main delivery, not from the other deliveries grouped
     * with it.
     */
    val paymentMethod: Delivery.PaymentMethod
        get() = base.delivery.main.info.paymentMethod
    val paymentAmountFullPrice: String
        get() = getPaymentAmountFullPrice(base.delivery.main)
}
