/*
 * Payment methods with integer codes; UNKNOWN is 0, separate from EMPTY at 3.
 */
package com.melnolio.delivery.orders.models

enum class PaymentType(val value: Int) {
    UNKNOWN(0),
    CASH(1),
    CARD(2),
    EMPTY(3),
    ONLINE(4),
    PREPAYED(5)
}
