/*
 * Declares an order event for a changed delivery, with a fixed name and only the shared order
 * parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class OrderChangedDelivery(
    order: OrderDetails, orderService: OrderService
) : OrderEvents(order, orderService) {

    override val name: String = "order__changed_delivery_30"
}
