/*
 * Order event named order__click_to_refunded_order_32, adding nothing beyond OrderEvent's
 * parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class OrderClickToRefundedOrder32(order: OrderDetails) : OrderEvent(order) {
    override val name: String
        get() = "order__click_to_refunded_order_32"
}
