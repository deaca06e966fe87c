/*
 * Describes a refund-acceptance step with its return place; order count and short codes are read
 * from the base delivery.
 */
package com.melnolio.delivery.orders.models.steps

import com.melnolio.delivery.orders.models.orders_stream.Place

data class AcceptRefundStep(
    override var base: BaseStep,
    val returnPlace: Place,
    val returnPlaceName: String,
    var hasOrdersToDeliver: Boolean = false
) : DomainStep {
    val orderCount: Int
        get() = base.delivery.count
    val shortCodes: String
        get() = base.delivery.shortCodesFormatted
}
