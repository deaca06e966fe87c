/*
 * Declares an order event for leaving the group order card, which adds this order's position in
 * the group to the shared order parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class OrderCardBackClickEvent(
    order: OrderDetails,
    orderService: OrderService
) : OrderEvents(order, orderService) {

    override val name: String = "exit_from_group_order_card_29"

    init {
        // For a single order, orderNumber evaluates to "null", so the parameter is still present.
        setChildParams(
            "order_number" to orderNumber
        )
    }
}
