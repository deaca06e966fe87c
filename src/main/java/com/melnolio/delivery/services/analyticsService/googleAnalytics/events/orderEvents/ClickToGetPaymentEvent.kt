/*
 * Sets the event name click_to_get_payment_19; everything else is inherited from OrderEvents.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ClickToGetPaymentEvent(
    order: OrderDetails,
    orderService: OrderService
) : OrderEvents(order, orderService) {
    override val name: String = "click_to_get_payment_19"
}
