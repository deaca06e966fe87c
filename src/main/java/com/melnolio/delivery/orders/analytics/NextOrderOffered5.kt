/*
 * Order event named next_order_offered_5, adding nothing beyond OrderEvent's parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class NextOrderOffered5(order: OrderDetails) : OrderEvent(order) {
    override val name: String
        get() = "next_order_offered_5"
}
