/*
 * Models the step of going to the customer, carrying the destination place, an optional customer
 * comment and the delivery target. Order count and short codes are recomputed from base on each
 * read.
 */
package com.melnolio.delivery.ui._new.orders_stream.models.steps

import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.Place
import com.melnolio.delivery.ui._new.orders_stream.models.steps.generic.DeliverPhaseStep
import com.melnolio.delivery.ui._new.orders_stream.types.DeliverTo

data class GoingToCustomerStep(
    override var base: BaseStep,
    val customerPlace: Place,
    val customerComment: String?,
    val customerDeliveryTo: DeliverTo,
) : DomainStep, DeliverPhaseStep {
    val orderCount: Int
        get() = base.delivery.count
    val shortCodes: String
        get() = base.delivery.getShortCodesFormatted()
}
