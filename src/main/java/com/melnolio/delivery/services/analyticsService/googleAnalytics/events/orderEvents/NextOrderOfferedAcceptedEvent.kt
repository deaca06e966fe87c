/*
 * Declares an order event for accepting the next offered order, with an overridable name and only
 * the shared order parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class NextOrderOfferedAcceptedEvent(
    order: OrderDetails, orderService: OrderService,
    override val name: String = "order_accepted_next_order_6"
) : OrderEvents(order, orderService)
