/*
 * Gives how old a Location fix is, measured on the elapsed-realtime clock so wall-clock changes do
 * not affect it. For example, if the clock reads 10000 ms now and the fix was stamped at
 * 9500000000 ns, the age is 500 ms.
 */
package com.melnolio.delivery.util.location

import android.location.Location
import android.os.Build
import android.os.SystemClock
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

val Location.elapsedRealtimeAge: Duration get() =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // elapsedRealtimeAgeMillis() was introduced in API 33
        this.elapsedRealtimeAgeMillis.toDuration(DurationUnit.MILLISECONDS)
    } else {
        (SystemClock.elapsedRealtime() - TimeUnit.NANOSECONDS.toMillis(elapsedRealtimeNanos)).toDuration(DurationUnit.MILLISECONDS)
    }
