/*
 * Order event named make_photo_in_address_16, adding nothing beyond OrderEvent's parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class MakePhotoInAddress16(order: OrderDetails) : OrderEvent(order) {
    override val name: String
        get() = "make_photo_in_address_16"
}
