/*
 * Order-taking analytics event with a fixed name that attaches order number and active-order
 * parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class TakeThisOrderEvent(orderService: OrderService, order: OrderDetails) : OrderEvents(order, orderService) {
    override val name = "take_this_orders_1"

    init {
        // Both values are inherited and already set, because the superclass constructor runs
        // before this init block.
        setChildParams(
            "order_number" to orderNumber,
            "active_order" to active_order
        )
    }
}
