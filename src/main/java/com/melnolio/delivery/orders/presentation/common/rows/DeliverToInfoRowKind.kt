/*
 * Chooses whether DeliverToInfoRow shows the interval or the from-to time text.
 */
package com.melnolio.delivery.orders.presentation.common.rows

enum class DeliverToInfoRowKind {
    Interval,
    FromTo
}
