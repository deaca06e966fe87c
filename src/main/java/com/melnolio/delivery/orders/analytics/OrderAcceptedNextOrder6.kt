/*
 * Order event named order_accepted_next_order_6, adding nothing beyond OrderEvent's parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class OrderAcceptedNextOrder6(order: OrderDetails) : OrderEvent(order) {
    override val name: String
        get() = "order_accepted_next_order_6"
}
