/*
 * Builds the home navigation graph, which starts at the order status screen. Its route strings
 * come from HomeRoutes.
 */
package com.melnolio.delivery.ui.home

import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavType
import androidx.navigation.createGraph
import androidx.navigation.fragment.fragment
import com.melnolio.delivery.ordershistory.OrdersHistoryFragment
import com.melnolio.delivery.ui.PhotoFragment
import com.melnolio.delivery.ui.order.OrderStatusFragment

fun NavController.createHomeGraph(): NavGraph {
	return createGraph(startDestination = HomeRoutes.ORDER_STATUS) {
		fragment<OrderStatusFragment>(HomeRoutes.ORDER_STATUS)
		fragment<OrdersHistoryFragment>(HomeRoutes.ORDERS_HISTORY)
		// The route "photo/abc?front=true" yields requestKey "abc" and front true, matching the
		// strings HomeRoutes.photo builds.
		fragment<PhotoFragment>("${HomeRoutes.PHOTO}/{requestKey}?front={front}") {
			argument("requestKey") {
				type = NavType.StringType
			}
			argument("front") {
				type = NavType.BoolType
			}
		}
	}
}
