/*
 * Analytics order event that only fixes its event name and passes the order and order service on
 * to OrderEvents.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class SuccessPhotoReceivedOrderEvent(
    order: OrderDetails,
    orderService: OrderService,
    override val name: String = "make_photo_in_restaurant_13",
) : OrderEvents(order, orderService)
