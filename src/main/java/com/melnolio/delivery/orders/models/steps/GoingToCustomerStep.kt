/*
 * Holds the step of going to the customer: their place, an optional comment and the delivery
 * target, with order count and short codes read from the shared base.
 */
package com.melnolio.delivery.orders.models.steps

import com.melnolio.delivery.orders.models.orders_stream.Place
import com.melnolio.delivery.orders.models.steps.generic.DeliverPhaseStep
import com.melnolio.delivery.orders.types.DeliverTo

data class GoingToCustomerStep(
    override var base: BaseStep,
    val customerPlace: Place,
    val customerComment: String?,
    val customerDeliveryTo: DeliverTo,
): DomainStep, DeliverPhaseStep {
    val orderCount get() = base.delivery.count
    val shortCodes: String get() = base.delivery.shortCodesFormatted
}
