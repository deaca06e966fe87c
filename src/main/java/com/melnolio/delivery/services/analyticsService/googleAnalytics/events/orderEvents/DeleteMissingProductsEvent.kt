/*
 * Declares an order event for a courier deleting missing products, whose name callers may
 * override, with only the shared order parameters.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class DeleteMissingProductsEvent(
    order: OrderDetails, orderService: OrderService,
    override val name: String = "courier_delete_missing_products_20"
) : OrderEvents(order, orderService)
