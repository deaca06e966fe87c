/*
 * Lists the five states a status badge can show.
 */
package com.melnolio.delivery.orders.presentation.common

enum class StatusBadgeType {
    WaitReceive,
    Received,
    OnTheWay,
    InDeliveryQueue,
    Returnal
}
