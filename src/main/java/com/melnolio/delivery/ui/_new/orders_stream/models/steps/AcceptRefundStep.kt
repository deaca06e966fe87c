/*
 * Models the step where a refund is accepted at a return place, with its order count and short
 * codes taken from the shared base.
 */
package com.melnolio.delivery.ui._new.orders_stream.models.steps

import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.Place

data class AcceptRefundStep(
    override var base: BaseStep,
    val returnPlace: Place,
    val returnPlaceName: String,
    var hasOrdersToDeliver: Boolean = false
) : DomainStep {
    val orderCount get() = base.delivery.count
    val shortCodes: String get() = base.delivery.shortCodesFormatted
}
