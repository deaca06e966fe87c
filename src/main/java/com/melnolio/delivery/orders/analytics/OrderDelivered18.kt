/*
 * Order event named order_delivered_18, adding nothing beyond OrderEvent's parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class OrderDelivered18(order: OrderDetails) : OrderEvent(order) {
    override val name: String
        get() = "order_delivered_18"
}
