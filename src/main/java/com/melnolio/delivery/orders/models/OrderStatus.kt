/*
 * Order lifecycle statuses, each carrying its integer code, with UNKNOWN at -1; the return and
 * terminal flags are read from two fixed EnumSets in the companion.
 */
package com.melnolio.delivery.orders.models

import java.util.EnumSet

enum class OrderStatus(val value: Int) {
    UNKNOWN(-1),
    PLACED(101),
    PAYED(102),
    PROCESSED(103),
    COURIER_ASSIGNED(104),
    COURIER_APPROVED(201),
    READY_TO_TAKE(202),
    COURIER_ARRIVED_MERCHANT(203),
    COURIER_TAKEN(204),
    COURIER_ARRIVED_DELIVERY(205),
    TAKE_PAYMENT(210),
    WAITING_RESPONSE(299),
    DELIVERED(301),
    ORDER_RETURN(401),
    COURIER_RETURN(402),
    COURIER_RETURN_DONE(403),
    RETURN_COMPLETE(404),
    CANCELLED(501),
    PAYMENT_FAILED(601),
    ;

    val isReturn: Boolean get() = this in RETURN_STATUSES
    /**
     * Active simply means not terminal, so UNKNOWN and every return status except
     * COURIER_RETURN_DONE count as active; for example RETURN_COMPLETE(404) is active.
     */
    val isActive: Boolean get() = !isTerminal
    val isTerminal: Boolean get() = this in TERMINAL_STATUSES

    companion object {
        val RETURN_STATUSES: EnumSet<OrderStatus> = EnumSet.of(
            ORDER_RETURN,
            COURIER_RETURN,
            COURIER_RETURN_DONE,
            RETURN_COMPLETE
        )
        val TERMINAL_STATUSES: EnumSet<OrderStatus> = EnumSet.of(
            DELIVERED,
            CANCELLED,
            COURIER_RETURN_DONE,
            PAYMENT_FAILED
        )
    }
}
