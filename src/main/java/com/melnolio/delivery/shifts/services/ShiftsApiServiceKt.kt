package com.melnolio.delivery.shifts.services

import com.melnolio.delivery.network.CallTimeout
import com.melnolio.delivery.network.RequestTag
import kotlin.time.Duration.Companion.seconds

/**
 * Both tags cap a call at 40 seconds. Only this one sets goOfflineOnCallFailure.
 */
internal fun defaultRequestTag() = RequestTag(
    CallTimeout.Fixed(40.seconds),
    goOfflineOnCallFailure = true
)

internal fun selfieRequestTag() = RequestTag(
    CallTimeout.Fixed(40.seconds)
)
