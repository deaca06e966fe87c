/*
 * Fixes the name click_to_finish_order_17 and passes the order and service unchanged to
 * OrderEvents.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ClickFinishOrderEvent(
    order: OrderDetails,
    orderService: OrderService
) : OrderEvents(order, orderService) {
    override val name: String = "click_to_finish_order_17"
}
