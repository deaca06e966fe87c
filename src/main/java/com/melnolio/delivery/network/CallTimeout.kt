package com.melnolio.delivery.network

import kotlin.time.Duration

sealed interface CallTimeout {

    /** Uses a client timeout */
    data object ByClient : CallTimeout

    /** Uses info from the remote config. */
    data object ByConfig : CallTimeout

    /**
     * Overall call timeout, applied in whole nanoseconds.
     */
    data class Fixed(val duration: Duration) : CallTimeout
}

fun Duration.toCallTimeout() = CallTimeout.Fixed(this)
