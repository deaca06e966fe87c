package com.melnolio.delivery.ordershistory.services

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Pause between consecutive history polls: thirty seconds.
 */
internal val POLLING_DELAY: Duration = 30.seconds
