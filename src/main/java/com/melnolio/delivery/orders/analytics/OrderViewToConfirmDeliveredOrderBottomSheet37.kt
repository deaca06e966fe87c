/*
 * Order event named order__view_to_confirm_delivered_order_bottom_sheet_37, adding nothing beyond
 * OrderEvent's parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class OrderViewToConfirmDeliveredOrderBottomSheet37(order: OrderDetails) :
    OrderEvent(order) {
    override val name: String
        get() = "order__view_to_confirm_delivered_order_bottom_sheet_37"
}
