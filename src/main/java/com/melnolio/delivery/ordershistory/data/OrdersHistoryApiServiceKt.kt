/*
 * Builds the default request tag: a fixed one-minute call timeout with the flag set to true.
 */
@file:JvmName("OrdersHistoryApiServiceKt")

package com.melnolio.delivery.ordershistory.data

import com.melnolio.delivery.network.CallTimeout
import com.melnolio.delivery.network.RequestTag
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal fun defaultRequestTag() = RequestTag(CallTimeout.Fixed(1.toDuration(DurationUnit.MINUTES)), true)
