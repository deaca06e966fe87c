/*
 * Per-request options plus a start time that onCallStart records once; startTimeNanos throws until
 * then.
 */
package com.melnolio.delivery.network

import java.util.concurrent.atomic.AtomicBoolean

class RequestTag(
    val callTimeout: CallTimeout = CallTimeout.ByClient,
    val goOfflineOnCallFailure: Boolean = false,
) {

    @Volatile
    private var _startTimeNanos = 0L

    fun onCallStart() {
        // compareAndSet makes a repeated call throw, even from another thread, before any time is
        // written.
        check(started.compareAndSet(false, true)) { "onCallStart must be called only once" }
        _startTimeNanos = System.nanoTime()
    }

    val startTimeNanos: Long
        get() {
            check(started.get()) { "not yet started" }
            return _startTimeNanos
        }

    private val started = AtomicBoolean(false)
}
