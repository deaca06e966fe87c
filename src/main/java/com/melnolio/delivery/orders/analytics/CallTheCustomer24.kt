/*
 * Order event named call_the_customer_24 that adds the given order_number, active_order fixed at
 * 1, and the OrderScreen's rawValue under phone_screen.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class CallTheCustomer24(
    order: OrderDetails,
    screen: OrderScreen,
    orderNumber: Int,
) : OrderEvent(order) {

    init {
        setChildParams(
            "order_number" to orderNumber,
            "active_order" to 1,
            "phone_screen" to screen.rawValue,
        )
    }

    /**
     * Each rawValue equals its constant's name, so either gives the same string.
     */
    enum class OrderScreen(val rawValue: String) {
        courier_arrived_at_point("courier_arrived_at_point"),
        courier_recieved_order("courier_recieved_order"),
        courier_delivered_order_to_address("courier_delivered_order_to_address"),
        screen_recorded_request("screen_recorded_request"),
    }

    override val name: String
        get() = "call_the_customer_24"
}
