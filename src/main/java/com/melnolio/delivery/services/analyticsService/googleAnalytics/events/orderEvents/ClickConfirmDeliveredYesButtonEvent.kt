/*
 * An order event that only fixes its name; order, service and any parameters are handled by
 * OrderEvents.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ClickConfirmDeliveredYesButtonEvent(
    order: OrderDetails,
    orderService: OrderService
) : OrderEvents(order, orderService) {
    override val name: String = "order__click_to_delivered_order_bottom_sheet_38"
}
