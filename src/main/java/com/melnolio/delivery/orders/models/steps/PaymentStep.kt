/*
 * Has no fields beyond base: count, short codes, payment method and full price are recomputed on
 * each access, with method and price taken from the main order, so they follow a replaced base.
 */
package com.melnolio.delivery.orders.models.steps

import com.melnolio.delivery.orders.models.orders_stream.Delivery
import com.melnolio.delivery.orders.models.orders_stream.paymentAmountFullPrice
import com.melnolio.delivery.orders.models.steps.generic.DeliverPhaseStep
import com.melnolio.delivery.orders.models.steps.generic.PaymentTerminalStep

data class PaymentStep(
    override var base: BaseStep
): DomainStep, PaymentTerminalStep, DeliverPhaseStep {
    override val orderCount: Int get() = base.delivery.count
    override val shortCodes: String get() = base.delivery.shortCodesFormatted
    val paymentMethod: Delivery.PaymentMethod get() = base.delivery.main.info.paymentMethod
    val paymentAmountFullPrice: String get() = base.delivery.main.paymentAmountFullPrice
}
