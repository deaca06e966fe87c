/*
 * Passes its order and service up to OrderEvents and sets nothing but a fixed event name.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ClickPhotoDeliveredOrderEvent(
    order: OrderDetails,
    orderService: OrderService
) : OrderEvents(order, orderService) {
    override val name: String = "click_to_make_photo_in_address_15"
}
