/*
 * Declares an order event for a scanned restaurant QR code, with an overridable name and only the
 * shared order parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class QrScannedEvent(
    order: OrderDetails, orderService: OrderService,
    override val name: String = "get_restaurant_qr_10"
) : OrderEvents(order, orderService)
