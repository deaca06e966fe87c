/*
 * Declares an order event for the next order being offered, with an overridable name and only the
 * shared order parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class NextOrderOfferedEvent(
    order: OrderDetails, orderService: OrderService,
    override val name: String = "next_order_offered_5"
) : OrderEvents(order, orderService)
