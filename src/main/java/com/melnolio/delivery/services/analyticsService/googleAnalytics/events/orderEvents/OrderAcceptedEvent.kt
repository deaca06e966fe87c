/*
 * Declares an order event for order acceptance, with an overridable name and only the shared order
 * parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class OrderAcceptedEvent(
    order: OrderDetails, orderService: OrderService,
    override val name: String = "order_accepted_4"
) : OrderEvents(order, orderService)
