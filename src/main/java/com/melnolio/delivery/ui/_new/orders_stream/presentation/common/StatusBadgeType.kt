/*
 * Enumerates the delivery states a status badge can show.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common

internal enum class StatusBadgeType {
    WaitReceive,
    Received,
    OnTheWay,
    InDeliveryQueue,
    Returnal
}
