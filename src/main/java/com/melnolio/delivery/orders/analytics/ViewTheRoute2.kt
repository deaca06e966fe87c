/*
 * Order event named view_the_route_2 that adds active_order of 1 and order_status, plus orderIndex
 * under order_number only when it is non-null.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class ViewTheRoute2(
    order: OrderDetails,
    orderIndex: Int?,
    orderStatus: String,
) : OrderEvent(order) {

    init {
        orderIndex?.let { setChildParams("order_number" to it) }
        setChildParams("active_order" to 1)
        setChildParams("order_status" to orderStatus)
    }
    override val name: String
        get() = "view_the_route_2"
}
