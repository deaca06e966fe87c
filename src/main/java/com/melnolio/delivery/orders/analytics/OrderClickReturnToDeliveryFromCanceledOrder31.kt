package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class OrderClickReturnToDeliveryFromCanceledOrder31(order: OrderDetails) :
    OrderEvent(order) {
    /**
     * The escape sequence is part of the literal name and is sent as written.
     */
    override val name: String
        get() = "order__\u0441lick_return_to_delivery_from_canceled_order_31"
}
