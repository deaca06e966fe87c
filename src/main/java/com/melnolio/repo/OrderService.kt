/*
 * Contract for querying a replaceable list of order details: active orders, grouping by connected
 * orders, the current order, one combined status, and approved versus not-yet-approved orders.
 */
package com.melnolio.repo

import com.melnolio.repo.models.OrderDetails
import com.melnolio.repo.models.OrderStatus

interface OrderService {
    val items: List<OrderDetails>

    fun setOrders(orders: List<OrderDetails>)

    fun getConnectedGroupOrders(): List<OrderDetails>

    fun activeOrders(): List<OrderDetails>

    fun getConnectedOrders(order: OrderDetails): List<OrderDetails>

    fun currentOrder(): OrderDetails

    fun getGenericOrderStatus(): OrderStatus

    fun isGroup(): Boolean

    fun orderIndex(order: OrderDetails): Int

    fun notApprovedOrder(): OrderDetails?

    fun approvedActiveOrders(): List<OrderDetails>
}
