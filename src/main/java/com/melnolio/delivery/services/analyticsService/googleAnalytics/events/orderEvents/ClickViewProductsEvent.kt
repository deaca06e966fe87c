/*
 * Declares an order event for viewing order products that adds the screen code and the group
 * positions to the shared order parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ClickViewProductsEvent(
    screen: Int,
    order: OrderDetails,
    orderService: OrderService,
    override val name: String = "view_order_products_3"
) : OrderEvents(order, orderService) {

    init {
        // Runs after the OrderEvents init, so the shared order_id, merchant_id and is_grouped are
        // already set. The Int screen is sent as text, for example 2 becomes "2".
        setChildParams(
            "order_status" to screen.toString(),
            "order_number" to orderNumber,
            "active_order" to active_order
        )
    }

    enum class OrderScreen(val screenId: Int) {
        arrivedToRestaurant(1),
        receivedOrder(2)
    }
}
