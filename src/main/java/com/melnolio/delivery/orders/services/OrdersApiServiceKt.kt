package com.melnolio.delivery.orders.services

import com.melnolio.delivery.network.CallTimeout
import com.melnolio.delivery.network.RequestTag

import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal fun defaultRequestTag(
    timeout: CallTimeout = CallTimeout.Fixed(1.toDuration(DurationUnit.MINUTES))
): RequestTag = RequestTag(callTimeout = timeout, goOfflineOnCallFailure = true)

/**
 * Fixed 40-second limit; goOfflineOnCallFailure stays at RequestTag's default.
 */
internal fun photoRequestTag(): RequestTag = RequestTag(
    callTimeout = CallTimeout.Fixed(40.toDuration(DurationUnit.SECONDS)),
)

/**
 * Goes offline on call failure like the default tag, with a timeout from configuration.
 */
internal fun offlineRequestTag(): RequestTag = defaultRequestTag(timeout = CallTimeout.ByConfig)
