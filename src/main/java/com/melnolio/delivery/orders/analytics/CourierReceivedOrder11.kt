/*
 * Order event named courier_received_order_11, adding nothing beyond OrderEvent's parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class CourierReceivedOrder11(order: OrderDetails) : OrderEvent(order) {
    override val name: String
        get() = "courier_received_order_11"
}
