/*
 * Holds the step of going to the pickup place, with its name and the time to pick up before, plus
 * count and codes from base.
 */
package com.melnolio.delivery.orders.models.steps

import com.melnolio.delivery.orders.models.orders_stream.Place
import org.joda.time.DateTime

data class GoingToPickupPointStep(
    override var base: BaseStep,
    val pickupPlace: Place,
    val pickupPlaceName: String,
    val pickupBeforeTime: DateTime,
): DomainStep {
    val orderCount get() = base.delivery.count
    val shortCodes: String get() = base.delivery.shortCodesFormatted
}
