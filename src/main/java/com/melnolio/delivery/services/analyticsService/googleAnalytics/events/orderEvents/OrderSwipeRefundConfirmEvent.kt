/*
 * Declares an order event for confirming a refund swipe, with an overridable name and only the
 * shared order parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class OrderSwipeRefundConfirmEvent(
    order: OrderDetails, orderService: OrderService,
    override val name: String = "order_refund_confirm_23"
) : OrderEvents(order, orderService)
