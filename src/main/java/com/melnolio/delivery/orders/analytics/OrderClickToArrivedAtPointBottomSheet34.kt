/*
 * Order event named order__click_to_arrived_at_point_bottom_sheet_34, adding nothing beyond
 * OrderEvent's parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class OrderClickToArrivedAtPointBottomSheet34(order: OrderDetails) : OrderEvent(order) {
    override val name: String
        get() = "order__click_to_arrived_at_point_bottom_sheet_34"
}
