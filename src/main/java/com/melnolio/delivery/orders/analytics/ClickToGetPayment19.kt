/*
 * Order event named click_to_get_payment_19, adding nothing beyond OrderEvent's parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class ClickToGetPayment19(order: OrderDetails) : OrderEvent(order) {
    override val name: String
        get() = "click_to_get_payment_19"
}
