/*
 * Reports a customer call, adding order number, active order and the screen constant's name, such
 * as unknown, as parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class CallCustomerEvent(
    order: OrderDetails,
    orderService: OrderService,
    screen: OrderScreen,
    override val name: String = "call_the_customer_24"
) : OrderEvents(order, orderService){
    enum class OrderScreen {
        courier_arrived_at_point,
        courier_recieved_order,
        courier_delivered_order_to_address,
        screen_recorded_request,
        unknown
    }
    init {
        // Runs after OrderEvents is constructed, so its orderNumber and active_order are ready
        // here.
        setChildParams(
            "order_number" to orderNumber,
            "active_order" to active_order,
            "phone_screen" to screen.name
        )
    }
}
