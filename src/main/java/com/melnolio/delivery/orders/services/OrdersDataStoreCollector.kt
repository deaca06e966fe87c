/*
 * Adapts the orders data store into a flow collector, so collecting an order-details flow stores
 * each emitted list.
 */
package com.melnolio.delivery.orders.services

import com.melnolio.delivery.orders.data.OrdersDataStore
import com.melnolio.delivery.orders.models.OrderDetails
import kotlinx.coroutines.flow.FlowCollector

private class OrdersDataStoreCollector(
    private val store: OrdersDataStore,
) : FlowCollector<List<OrderDetails>> {
    override suspend fun emit(value: List<OrderDetails>) {
        store.set(value)
    }
}
