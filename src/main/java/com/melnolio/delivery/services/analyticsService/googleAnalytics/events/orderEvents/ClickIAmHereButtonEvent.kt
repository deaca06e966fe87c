/*
 * An order event adding no parameters itself; only the name differs from its OrderEvents base.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ClickIAmHereButtonEvent(
    order: OrderDetails,
    orderService: OrderService
) : OrderEvents(order, orderService) {
    override val name: String = "order__click_to_arrived_at_point_bottom_sheet_34"
}
