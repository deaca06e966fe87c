/*
 * Order event named courier_arrive_delivery_address_14, adding nothing beyond OrderEvent's shared
 * parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class CourierArriveDeliveryAddress14(order: OrderDetails) : OrderEvent(order) {
    override val name: String
        get() = "courier_arrive_delivery_address_14"
}
