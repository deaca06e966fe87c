/*
 * Chooses which DeliverTo text format DeliverToInfoRow shows.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows

enum class DeliverToInfoRowKind {
    Interval, FromTo
}
