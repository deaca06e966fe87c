/*
 * Answers order queries over a list that setOrders replaces, and every query recomputes from the
 * current list. Active orders drop terminal statuses. groupByConnectedOrders keeps one
 * representative per set of linked ids. currentOrder and getGenericOrderStatus work on those
 * representatives, minus delivered or returned ones.
 */
package com.melnolio.repo

import com.melnolio.repo.models.OrderDetails
import com.melnolio.repo.models.OrderStatus

internal class OrderServiceImpl(items: List<OrderDetails>) : OrderService {
    override var items: List<OrderDetails> = items

    override fun setOrders(orders: List<OrderDetails>) {
        items = orders
    }

    override fun getConnectedGroupOrders(): List<OrderDetails> =
        groupByConnectedOrders(activeOrders())

    override fun activeOrders(): List<OrderDetails> = items.filterNot { it.status.isTerminal() }

    /**
     * Keeps active orders whose id is among the given order's connected ids, then always appends
     * the given order itself, even if it is not active.
     */
    override fun getConnectedOrders(order: OrderDetails): List<OrderDetails> =
        activeOrders().filter { order.connectedOrders.map { it.id }.contains(it.id) } + order

    override fun currentOrder(): OrderDetails {
        val actualOrders = activeOrdersToDeliver()
        val currentOrder = actualOrders.firstOrNull {
            listOf(
                OrderStatus.TAKE_PAYMENT, OrderStatus.COURIER_ARRIVED_DELIVERY,
                OrderStatus.WAITING_RESPONSE
            ).contains(it.status)
        }
        // Needs at least one deliverable order, since first() on an empty list throws
        // NoSuchElementException.
        return currentOrder ?: actualOrders.first()
    }

    private fun activeOrdersToDeliver(): List<OrderDetails> {
        val orders = getConnectedGroupOrders().filter {
            !listOf(
                OrderStatus.DELIVERED,
                OrderStatus.COURIER_RETURN_DONE
            ).contains(it.status)
        }
        return sortOrders(orders)
    }

    private fun sortOrders(orders: List<OrderDetails>): List<OrderDetails> {
        // Sorts by status ordering only when there are several orders and none is past
        // COURIER_TAKEN; otherwise the grouping order is kept.
        if (orders.size > 1 && orders.none { it.status > OrderStatus.COURIER_TAKEN })
            return orders.sortedBy { it.status }
        return orders
    }

    override fun getGenericOrderStatus(): OrderStatus {
        val orders = activeOrdersToDeliver()

        if (orders.isEmpty())
            return OrderStatus.COURIER_ASSIGNED

        if (orders.any { it.status == OrderStatus.WAITING_RESPONSE }) {
            return OrderStatus.WAITING_RESPONSE
        }
        // If all orders are COURIER_ASSIGNED, the result is COURIER_ASSIGNED. If only some are,
        // the first other order's status wins, so [COURIER_ASSIGNED, COURIER_TAKEN] gives
        // COURIER_TAKEN.
        if (orders.all { it.status == OrderStatus.COURIER_ASSIGNED }) {
            return OrderStatus.COURIER_ASSIGNED
        } else if (orders.any { it.status == OrderStatus.COURIER_ASSIGNED }) {
            //Если есть приятые только часть в тк, то отображаем как если бы дальше несколько заказов не было
            return orders.first { it.status != OrderStatus.COURIER_ASSIGNED }.status
        }
        orders.firstOrNull { it.status != OrderStatus.DELIVERED }?.let { return it.status }

        return orders.first().status
    }

    override fun isGroup(): Boolean = getConnectedGroupOrders().size > 1

    override fun orderIndex(order: OrderDetails): Int {
        return getConnectedGroupOrders().indexOfFirst { it.id == order.id }
    }

    override fun notApprovedOrder(): OrderDetails? {
        return activeOrders().firstOrNull { it.status == OrderStatus.COURIER_ASSIGNED }
    }

    override fun approvedActiveOrders(): List<OrderDetails> {
        return activeOrders().filter { it.status != OrderStatus.COURIER_ASSIGNED }
    }

    /**
     * The key is the sorted own-plus-connected ids, so A linked to B and B linked to A both map to
     * [A, B] and only A remains. The map keeps insertion order, so results follow the first
     * occurrence of each key.
     */
    private fun groupByConnectedOrders(list: List<OrderDetails>): List<OrderDetails> {
        val orders = mutableMapOf<List<String>, MutableList<OrderDetails>>()
        list.forEach { order ->
            val key = (order.connectedOrders.map { it.id } + order.id).sorted()
            orders.getOrPut(key) { mutableListOf() }.add(order)
        }
        return orders.map { it.value.first() }
    }
}
