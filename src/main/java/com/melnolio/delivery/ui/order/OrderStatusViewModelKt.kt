/*
 * Maps each notification sound to the raw audio resource the order-status view model plays for it.
 */
@file:JvmName("OrderStatusViewModelKt")

package com.melnolio.delivery.ui.order

import androidx.annotation.RawRes
import com.melnolio.delivery.R
import com.melnolio.delivery.orders.models.OrdersNotification

// 0 means the notification has no sound
@get:RawRes
internal val OrdersNotification.Sound.resId: Int
	get() = when (this) {
		OrdersNotification.Sound.NONE -> 0
		OrdersNotification.Sound.CANCEL -> R.raw.cancel_order
	}
