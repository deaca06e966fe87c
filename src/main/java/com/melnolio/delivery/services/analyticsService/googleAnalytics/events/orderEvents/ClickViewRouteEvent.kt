/*
 * Declares an order event for viewing the route, tagged with the map screen it was opened from.
 * The screen is sent as the serializedName of an OpenMapScreenType value.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ClickViewRouteEvent(
    screen: OpenMapScreenType,
    order: OrderDetails,
    orderService: OrderService
) : OrderEvents(order, orderService) {

    /**
     * Fixed in the class body, so unlike most sibling events a caller cannot pass a different
     * name.
     */
    override val name: String = "view_the_route_2"

    init {
        // The getters for orderNumber and active_order are read here, so the event keeps the group
        // positions as they were when it was built.
        setChildParams(
            "order_number" to orderNumber,
            "active_order" to active_order,
            "order_status" to screen.serializedName
        )
    }

    /**
     * Each serializedName is spelled exactly like its constant, including "recieved". Changing
     * either one changes the string the analytics reports receive.
     */
    enum class OpenMapScreenType(val serializedName: String) {
        order_is_offered_to_courier("order_is_offered_to_courier"),
        courier_moves_to_point("courier_moves_to_point"),
        courier_arrived_at_point("courier_arrived_at_point"),
        courier_recieved_order("courier_recieved_order"),
        courier_delivered_order_to_address("courier_delivered_order_to_address"),
        order_cancelled("order_cancelled")
    }
}
