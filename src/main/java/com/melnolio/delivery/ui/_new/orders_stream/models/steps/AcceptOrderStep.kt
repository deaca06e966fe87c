/*
 * Models the step where an order is accepted, pairing the pickup place, name and deadline with the
 * customer place and delivery target.
 */
package com.melnolio.delivery.ui._new.orders_stream.models.steps

import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.Place
import com.melnolio.delivery.ui._new.orders_stream.types.DeliverTo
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
     * Both derived values read base on every access, so reassigning the mutable base changes them
     * too.
     */
    val orderCount get() = base.delivery.count
    val shortCodes: String get() = base.delivery.shortCodesFormatted
}
