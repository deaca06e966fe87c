/*
 * Decides whether an order's status may be changed offline, from its details or a bare status.
 */
package com.melnolio.delivery.orders.models

fun OrderDetails.canChangeStatusOffline() : Boolean = canChangeOrderStatusOffline(status)

/**
 * Only these four statuses pass.
 */
fun canChangeOrderStatusOffline(status: OrderStatus) =
        status == OrderStatus.COURIER_TAKEN
                || status == OrderStatus.COURIER_ARRIVED_DELIVERY
                || status == OrderStatus.TAKE_PAYMENT
                || status == OrderStatus.WAITING_RESPONSE
