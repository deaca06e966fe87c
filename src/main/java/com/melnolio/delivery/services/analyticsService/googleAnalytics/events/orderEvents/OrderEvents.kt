/*
 * Provides the base for order analytics events. On construction it records the order id, the
 * merchant id and a grouped flag through setChildParams. Subclasses then add their own parameters
 * in their init blocks, which run after this one. The two position getters query OrderService each
 * time they are read, so their values depend on the service state at that moment.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.delivery.analytics.BaseFirebaseEvent
import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

abstract class OrderEvents(
    private val order: OrderDetails,
    private val orderService: OrderService
) : BaseFirebaseEvent() {
    /**
     * Runs before any subclass init. The grouped flag is sent as "1" or "0" from the OrderEventsKt
     * constants, not as a Boolean.
     */
    init {
        setChildParams(
            "order_id" to order.id,
            "merchant_id" to order.merchant.id,
            "is_grouped" to if (orderService.isGroup()) ANALYTICS_TRUE else ANALYTICS_FALSE
        )
    }

    // 1-based position within a grouped delivery, or "null" for a single order
    val orderNumber: String
        get() = if (orderService.isGroup())
            (orderService.orderIndex(order) + 1).toString() else ANALYTICS_NULL
    /**
     * Gives the position of the service's current order rather than this event's order. For
     * example, in a group where the current order has index 2, the getter returns "3", while
     * orderNumber may differ. For a single order it returns "null".
     */
    val active_order: String
        get() = if (orderService.isGroup())
            (orderService.orderIndex(orderService.currentOrder()) + 1).toString() else ANALYTICS_NULL
}
