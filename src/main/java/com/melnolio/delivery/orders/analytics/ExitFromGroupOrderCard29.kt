/*
 * Order event named exit_from_group_order_card_29; active_order is sent as the string "1", and
 * order_number only when a non-null number is given.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class ExitFromGroupOrderCard29(
    order: OrderDetails,
    orderNumber: Int?,
) : OrderEvent(order) {

    override val name: String = "exit_from_group_order_card_29"

    init {
        setChildParams(
            "active_order" to "1",
        )

        orderNumber?.let { number ->
            setChildParams("order_number" to number)
        }
    }
}
