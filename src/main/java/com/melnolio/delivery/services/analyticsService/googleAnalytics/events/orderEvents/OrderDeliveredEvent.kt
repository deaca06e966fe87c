/*
 * Declares an order event for a delivered order, with a fixed name and only the shared order
 * parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class OrderDeliveredEvent(
    order: OrderDetails, orderService: OrderService
) : OrderEvents(order, orderService) {

    override val name: String = "order_delivered_18"
}
