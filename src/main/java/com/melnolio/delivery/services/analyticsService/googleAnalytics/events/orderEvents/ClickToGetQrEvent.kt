/*
 * Declares an order analytics event named "click_to_get_qr_8" that sends only the order parameters
 * shared by every OrderEvents subclass.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ClickToGetQrEvent(
    order: OrderDetails, orderService: OrderService,
    override val name: String = "click_to_get_qr_8"
) : OrderEvents(order, orderService)
