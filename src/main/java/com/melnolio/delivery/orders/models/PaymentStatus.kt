/*
 * Payment progress states, each with its integer code; UNKNOWN is 0.
 */
package com.melnolio.delivery.orders.models

enum class PaymentStatus(val value: Int) {
    UNKNOWN(0),
    NOT_PAYED(1),
    PARTIALLY_PAYED(2),
    PAYED(3)
}
