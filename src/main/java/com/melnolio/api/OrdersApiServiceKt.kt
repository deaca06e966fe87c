/*
 * Builds the RequestTag defaults for OrdersApiService: a fixed one-minute timeout normally, or a
 * configuration-driven timeout for the offline variant, both with the flag true.
 */
@file:JvmName("OrdersApiServiceKt")

package com.melnolio.api

import com.melnolio.delivery.network.CallTimeout
import com.melnolio.delivery.network.RequestTag
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal fun offlineRequestTag(): RequestTag {
    return defaultRequestTag(CallTimeout.ByConfig)
}

internal fun defaultRequestTag(callTimeout: CallTimeout = CallTimeout.Fixed(1.toDuration(DurationUnit.MINUTES))): RequestTag {
    return RequestTag(callTimeout, true)
}
