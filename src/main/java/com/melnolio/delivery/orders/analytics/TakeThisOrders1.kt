/*
 * Order event named take_this_orders_1 that adds active_order fixed at 1 and the given
 * order_number.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class TakeThisOrders1(order: OrderDetails, orderNumber: Int) : OrderEvent(order) {

    init {
        setChildParams("active_order" to 1)
        setChildParams("order_number" to orderNumber)
    }

    override val name: String
        get() = "take_this_orders_1"
}
