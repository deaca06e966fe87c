/*
 * Declares an order event for the confirm-received bottom sheet, with a fixed name and only the
 * shared order parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class CourierReceivedOrderScreenEvent(
    order: OrderDetails,
    orderService: OrderService
) : OrderEvents(order, orderService) {

    override val name: String = "order__view_to_confirm_received_order_bottom_sheet_35"
}
