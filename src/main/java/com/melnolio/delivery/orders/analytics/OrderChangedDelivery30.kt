/*
 * Order event named order__changed_delivery_30, adding nothing beyond OrderEvent's parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class OrderChangedDelivery30(order: OrderDetails) : OrderEvent(order) {
    override val name: String
        get() = "order__changed_delivery_30"
}
