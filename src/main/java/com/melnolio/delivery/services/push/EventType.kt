/*
 * String constants for push event types. Each value is identical to its constant name.
 */
package com.melnolio.delivery.services.push

object EventType {

    const val CT_COURIER_REMOVE_FROM_ORDER = "CT_COURIER_REMOVE_FROM_ORDER"
    const val CT_ORDER_CANCELLED = "CT_ORDER_CANCELLED"
    const val CT_ORDER_REFUND = "CT_ORDER_REFUND"
    const val CT_ORDER_STATUS = "CT_ORDER_STATUS"
}
