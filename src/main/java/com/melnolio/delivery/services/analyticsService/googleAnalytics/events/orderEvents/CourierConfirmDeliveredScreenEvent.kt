/*
 * Declares an order event for the confirm-delivered bottom sheet, with a fixed name and only the
 * shared order parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class CourierConfirmDeliveredScreenEvent(
    order: OrderDetails,
    orderService: OrderService
) : OrderEvents(order, orderService) {

    override val name: String = "order__view_to_confirm_delivered_order_bottom_sheet_37"
}
