/*
 * Order event named order_cancelled_21, adding nothing beyond OrderEvent's parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class OrderCancelled21(order: OrderDetails) : OrderEvent(order) {
    override val name: String
        get() = "order_cancelled_21"
}
