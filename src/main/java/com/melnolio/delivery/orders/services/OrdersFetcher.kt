/*
 * Exposes the controller's order fetch as an invoke operator taking a user ID.
 */
package com.melnolio.delivery.orders.services

import com.melnolio.delivery.orders.models.OrderDetails

private class OrdersFetcher(
    private val controller: OrdersControllerImpl,
) {

    suspend operator fun invoke(userId: String): List<OrderDetails> =
        controller.fetchOrders(userId)

}
