package com.melnolio.delivery.orders.services

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.seconds

internal class OrdersPolling(
    private val controller: OrdersControllerImpl,
) {

    suspend operator fun invoke(userId: String?) {
        // A null or empty userId clears the orders and the notification replay cache, then
        // returns without polling.
        if (userId.isNullOrEmpty()) {
            controller.orders.value = emptyList()
            controller.notifications.resetReplayCache()
            return
        }
        // keep refreshing the orders every 15 seconds until cancelled
        while (currentCoroutineContext().isActive) {
            controller.refresh()

            // The delay comes after the refresh, so the first refresh runs immediately.
            delay(15.seconds)
        }
    }

}
