/*
 * An order event that contributes only its fixed name and passes the order and service to
 * OrderEvents.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ClickReturnToOrderFromCancelOrder(
    order: OrderDetails,
    orderService: OrderService
) : OrderEvents(order, orderService) {
    override val name: String = "order__\u0441lick_return_to delivery_from_canceled_order_31"
}
