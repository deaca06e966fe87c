/*
 * Like other order events, but with the name as an overridable constructor default rather than a
 * fixed property.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ClickPhotoReceivedOrderEvent(
    order: OrderDetails,
    orderService: OrderService,
    override val name: String = "click_to_make_photo_in_restaurant_12"
) : OrderEvents(order, orderService)
