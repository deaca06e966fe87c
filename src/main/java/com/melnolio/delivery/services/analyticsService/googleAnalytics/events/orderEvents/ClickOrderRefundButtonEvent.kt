/*
 * An OrderEvents subclass whose only addition is the fixed name order__click_to_refunded_order_32.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ClickOrderRefundButtonEvent(
    order: OrderDetails,
    orderService: OrderService
) : OrderEvents(order, orderService) {
    override val name: String = "order__click_to_refunded_order_32"
}
