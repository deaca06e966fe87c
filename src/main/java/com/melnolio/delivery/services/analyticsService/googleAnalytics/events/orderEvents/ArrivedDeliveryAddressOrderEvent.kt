/*
 * An order event that sets only a fixed name, leaving any parameters to OrderEvents.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ArrivedDeliveryAddressOrderEvent(
    order: OrderDetails,
    orderService: OrderService
) : OrderEvents(order, orderService) {
    override val name: String = "courier_arrive_delivery_address_14"
}
