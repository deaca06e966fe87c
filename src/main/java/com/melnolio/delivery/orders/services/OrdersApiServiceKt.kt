package com.melnolio.delivery.orders.services

import com.melnolio.delivery.network.CallTimeout
import com.melnolio.delivery.network.RequestTag

import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal fun defaultRequestTag(
    timeout: CallTimeout = CallTimeout.Fixed(1.toDuration(DurationUnit.MINUTES))
): RequestTag = RequestTag(timeout = timeout, isUserVisible = true)

/**
 * Fixed 40-second limit; isUserVisible stays at RequestTag's default.
 */
internal fun photoRequestTag(): RequestTag = RequestTag(
    timeout = CallTimeout.Fixed(40.toDuration(DurationUnit.SECONDS)),
)

/**
 * User-visible like the default tag, with a timeout from configuration.
 */
internal fun offlineRequestTag(): RequestTag = defaultRequestTag(timeout = CallTimeout.ByConfig)
