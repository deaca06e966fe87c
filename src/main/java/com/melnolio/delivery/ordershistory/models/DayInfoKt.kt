/*
 * Classifies an OrdersHistory result by checking for its Data or Error subtype.
 */
@file:JvmName("DayInfoKt")

package com.melnolio.delivery.ordershistory.models

val OrdersHistory.isSuccess: Boolean
    get() = this is OrdersHistory.Data

val OrdersHistory.isFailure: Boolean
    get() = this is OrdersHistory.Error
