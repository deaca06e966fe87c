/*
 * Sealed base for order events: both constructors reach the primary one, so every subclass starts
 * with order_id and merchant_id from the OrderDetails and is_grouped fixed at 0.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.analytics.BaseFirebaseEvent
import com.melnolio.delivery.orders.models.OrderDetails

internal sealed class OrderEvent(orderId: String, merchantId: String) : BaseFirebaseEvent() {

    constructor(order: OrderDetails) : this(order.id, order.merchant.id)

    init {
        setChildParams(
            "order_id" to orderId,
            "merchant_id" to merchantId,
            "is_grouped" to 0,
        )
    }
}
