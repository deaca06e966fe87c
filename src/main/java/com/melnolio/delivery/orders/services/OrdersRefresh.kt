package com.melnolio.delivery.orders.services

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal class OrdersRefresh(
    private val controller: OrdersControllerImpl,
) {

    suspend operator fun invoke() {
        // Errors from refreshOrders are dropped here; only cancellation of the caller propagates.
        runCatching {
            // the pending refresh request is being handled now.
            controller.waitingForRefresh.set(false)

            controller.refreshOrders()
        }.onFailure {
            // if the coroutine has been cancelled, then
            // it would throw Cancellation exception here.
            currentCoroutineContext().ensureActive()
        }
    }

}
