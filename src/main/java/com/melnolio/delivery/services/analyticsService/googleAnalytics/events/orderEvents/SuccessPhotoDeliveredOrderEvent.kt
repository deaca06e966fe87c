/*
 * Declares an order event for taking a photo at the delivery address, with a fixed name and only
 * the shared order parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class SuccessPhotoDeliveredOrderEvent(
    order: OrderDetails, orderService: OrderService
) : OrderEvents(order, orderService) {

    override val name: String = "make_photo_in_address_16"
}
