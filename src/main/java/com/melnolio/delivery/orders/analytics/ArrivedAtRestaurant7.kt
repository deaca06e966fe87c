/*
 * Order event named arrived_at_restaurant_7, adding nothing beyond OrderEvent's parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class ArrivedAtRestaurant7(order: OrderDetails) : OrderEvent(order) {
    override val name: String
        get() = "arrived_at_restaurant_7"
}
