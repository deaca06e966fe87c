/*
 * Supplies just the event name; the order and order service go straight to the OrderEvents
 * constructor.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ClickOrderReceivedYesButtonEvent(
    order: OrderDetails,
    orderService: OrderService
) : OrderEvents(order, orderService) {
    override val name: String = "order__click_to_received_order_bottom_sheet_36"
}
