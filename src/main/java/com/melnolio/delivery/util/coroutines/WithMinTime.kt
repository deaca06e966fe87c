package com.melnolio.delivery.util.coroutines

import kotlin.coroutines.coroutineContext
import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/**
 * Runs block and then suspends until duration has passed since the start, e.g. 500ms with a 200ms
 * block waits 300ms more.
 */
internal suspend inline fun <R> withMinTime(duration: Duration, block: () -> R): R {
    val startTime = TimeSource.Monotonic.markNow()

    // A failure is kept so the wait still happens before it is rethrown.
    val result = runCatching(block)

    val remainingTime = duration - startTime.elapsedNow()
    if (remainingTime.isPositive()) {
        delay(remainingTime)
    } else {
        // With no delay, this still throws if the coroutine was cancelled.
        coroutineContext.ensureActive()
    }

    return result.getOrThrow()
}
