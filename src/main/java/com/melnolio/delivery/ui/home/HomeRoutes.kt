package com.melnolio.delivery.ui.home

object HomeRoutes {
	const val ORDER_STATUS = "order_status"
	const val ORDERS_HISTORY = "orders_history"
	const val PHOTO = "photo"

	/**
	 * photo("k") gives "photo/k?front=false", which the photo destination pattern matches.
	 */
	fun photo(requestKey: String, front: Boolean = false): String = "$PHOTO/$requestKey?front=$front"
}
