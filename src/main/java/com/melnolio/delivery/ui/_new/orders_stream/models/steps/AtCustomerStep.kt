/*
 * Models the step at the customer's place, holding the place, an optional comment and the delivery
 * target. Order count, paid flag and short codes are all read from base.delivery on each access,
 * so they follow any reassignment of base. The overridden members satisfy the implemented step
 * interfaces.
 */
package com.melnolio.delivery.ui._new.orders_stream.models.steps

import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.Delivery
import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.Place
import com.melnolio.delivery.ui._new.orders_stream.models.steps.generic.AtCustomerTerminalStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.generic.DeliverPhaseStep
import com.melnolio.delivery.ui._new.orders_stream.types.DeliverTo

data class AtCustomerStep(
    override var base: BaseStep,
    val customerPlace: Place,
    val customerComment: String?,
    val customerDeliveryTo: DeliverTo
) : DomainStep, AtCustomerTerminalStep, DeliverPhaseStep {

    override val orderCount get() = base.delivery.count
    /**
     * True only when the main delivery's status is Paid; any other status gives false.
     */
    override val isPaid: Boolean get() = base.delivery.main.paymentStatus == Delivery.PaymentStatus.Paid

    override val shortCodes: String get() = base.delivery.shortCodesFormatted
}
