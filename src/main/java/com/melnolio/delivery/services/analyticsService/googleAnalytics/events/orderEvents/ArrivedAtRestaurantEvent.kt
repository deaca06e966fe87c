/*
 * An order event whose name is a constructor default, so callers may pass a different name.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ArrivedAtRestaurantEvent(
    order: OrderDetails,
    orderService: OrderService,
    override val name: String = "arrived_at_restaurant_7"
) : OrderEvents(order, orderService)
