/*
 * Declares an order event for the arrived-at-point bottom sheet, with a fixed name and only the
 * shared order parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class CourierArrivedAtPointScreenOrderEvent(
    order: OrderDetails, orderService: OrderService
) : OrderEvents(order, orderService) {

    override val name: String = "order__view_to_arrived_at_point_bottom_sheet_33"
}
