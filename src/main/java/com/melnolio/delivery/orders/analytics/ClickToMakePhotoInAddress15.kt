/*
 * Order event named click_to_make_photo_in_address_15, adding nothing beyond OrderEvent's
 * parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails

internal class ClickToMakePhotoInAddress15(order: OrderDetails) : OrderEvent(order) {
    override val name: String
        get() = "click_to_make_photo_in_address_15"
}
