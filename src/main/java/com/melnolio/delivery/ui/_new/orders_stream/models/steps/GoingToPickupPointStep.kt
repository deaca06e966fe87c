/*
 * Models the step of going to a pickup point, with its place, its name and the pickup deadline.
 * Count and codes are derived from base.
 */
package com.melnolio.delivery.ui._new.orders_stream.models.steps

import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.Place
import org.joda.time.DateTime

data class GoingToPickupPointStep(
    override var base: BaseStep,
    val pickupPlace: Place,
    val pickupPlaceName: String,
    val pickupBeforeTime: DateTime,
) : DomainStep {
    val orderCount: Int
        get() = base.delivery.count
    val shortCodes: String
        get() = base.delivery.getShortCodesFormatted()
}
