/*
 * Order notification with an optional message; Sound selects NONE or CANCEL.
 */
package com.melnolio.delivery.orders.models

data class OrdersNotification(val title: String, val message: String?, val sound: Sound) {
    enum class Sound {
        NONE, CANCEL
    }
}
