/*
 * An order event whose name defaults to click_to_get_qr_9; callers may pass another name instead.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ClickPhotographedQrEvent(
    order: OrderDetails,
    orderService: OrderService,
    override val name: String = "click_to_get_qr_9"
) : OrderEvents(order, orderService)
