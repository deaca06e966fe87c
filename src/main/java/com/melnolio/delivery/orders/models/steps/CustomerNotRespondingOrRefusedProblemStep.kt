/*
 * Models the problem step for an unresponsive or refusing customer, adding the customer's place,
 * comment and delivery target to the BaseStep; counts, codes and payment state are computed from
 * the base delivery on each access.
 */
package com.melnolio.delivery.orders.models.steps

import com.melnolio.delivery.orders.models.orders_stream.Delivery
import com.melnolio.delivery.orders.models.orders_stream.Place
import com.melnolio.delivery.orders.models.steps.generic.AtCustomerTerminalStep
import com.melnolio.delivery.orders.models.steps.generic.DeliverPhaseStep
import com.melnolio.delivery.orders.models.steps.generic.ProblemStep
import com.melnolio.delivery.orders.types.DeliverTo

data class CustomerNotRespondingOrRefusedProblemStep(
        override var base: BaseStep,
        val customerPlace: Place,
        val customerComment: String?,
        val customerDeliveryTo: DeliverTo
) : DomainStep, ProblemStep, AtCustomerTerminalStep, DeliverPhaseStep {

    override val orderCount: Int
        get() = base.delivery.count

    override val shortCodes: String
        get() = base.delivery.shortCodesFormatted

    /**
     * Sums products over all deliveries, e.g. deliveries with 2 and 3 products give 5.
     */
    val productsCount: Int
        get() = base.delivery.deliveries.flatMap { it.products }.size

    /**
     * Only the main delivery's payment status counts.
     */
    override val isPaid: Boolean
        get() = base.delivery.main.paymentStatus == Delivery.PaymentStatus.Paid
}
