/*
 * Order event named order_accepted_4, adding nothing beyond OrderEvent's parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class OrderAccepted4(order: OrderDetails) : OrderEvent(order) {
    override val name: String
        get() = "order_accepted_4"
}
