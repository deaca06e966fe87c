/*
 * Describes an order-acceptance step: pickup place, name and deadline, plus the customer's place,
 * with counts and codes taken from the base delivery.
 */
package com.melnolio.delivery.orders.models.steps

import com.melnolio.delivery.orders.models.orders_stream.Place
import com.melnolio.delivery.orders.types.DeliverTo
import org.joda.time.DateTime

data class AcceptOrderStep(
    override var base: BaseStep,
    val pickupPlace: Place,
    val pickupPlaceName: String,
    val pickupBeforeTime: DateTime,
    val customerPlace: Place,
    val customerDeliveryTo: DeliverTo
) : DomainStep {
    /**
     * Both getters re-read base on every call, so reassigning base changes their results.
     */
    val orderCount: Int
        get() = base.delivery.count
    val shortCodes: String
        get() = base.delivery.shortCodesFormatted
}
