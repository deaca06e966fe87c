/*
 * Suspending read and write of the cached order list.
 */
package com.melnolio.delivery.orders.data

import com.melnolio.delivery.orders.models.OrderDetails

internal interface OrdersDataStore {
    suspend fun get(): List<OrderDetails>
    suspend fun set(value: List<OrderDetails>)

}
