/*
 * Describes the step at the customer's place, serving the terminal and deliver-phase interfaces
 * from the base delivery, so all derived values follow whatever base currently holds.
 */
package com.melnolio.delivery.orders.models.steps

import com.melnolio.delivery.orders.models.orders_stream.Delivery
import com.melnolio.delivery.orders.models.orders_stream.Place
import com.melnolio.delivery.orders.models.steps.generic.AtCustomerTerminalStep
import com.melnolio.delivery.orders.models.steps.generic.DeliverPhaseStep
import com.melnolio.delivery.orders.types.DeliverTo

data class AtCustomerStep(
    override var base: BaseStep,
    val customerPlace: Place,
    val customerComment: String?,
    val customerDeliveryTo: DeliverTo
) : DomainStep, AtCustomerTerminalStep, DeliverPhaseStep {
    override val orderCount: Int
        get() = base.delivery.count

    override val shortCodes: String
        get() = base.delivery.shortCodesFormatted

    /**
     * Only the main delivery's payment status counts, and any status other than Paid yields false.
     */
    override val isPaid: Boolean
        get() = base.delivery.main.paymentStatus == Delivery.PaymentStatus.Paid
}
