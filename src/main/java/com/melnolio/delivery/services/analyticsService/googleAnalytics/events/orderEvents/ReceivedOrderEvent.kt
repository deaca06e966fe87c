/*
 * Declares an order event for a courier receiving the order, with an overridable name and only the
 * shared order parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ReceivedOrderEvent(
    order: OrderDetails, orderService: OrderService,
    override val name: String = "courier_received_order_11"
) : OrderEvents(order, orderService)
