/*
 * Turns listener-based LocationManager updates into a cold Flow. Each collection registers its own
 * listener with the given provider, request and executor, and forwards every fix into the flow.
 * The listener is removed when collection stops.
 */
package com.melnolio.delivery.location

import android.location.Location
import android.location.LocationManager
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.awaitClose
import java.util.concurrent.Executor

fun LocationManager.locationUpdates(
    provider: String,
    locationRequest: LocationRequestCompat,
    executor: Executor,
): Flow<Location> {
    return callbackFlow {
        // trySendBlocking blocks the executor thread while the buffer is full instead of dropping
        // fixes.
        val listener = LocationListenerCompat { trySendBlocking(it) }
        try {
            LocationManagerCompat.requestLocationUpdates(
                this@locationUpdates,
                provider,
                locationRequest,
                executor,
                listener,
            )
        } catch (_: Throwable) {
            // Any registration failure, such as a SecurityException, ends the flow normally rather
            // than with an error. awaitClose still runs the removal.
            close()
        }
        awaitClose {
            LocationManagerCompat.removeUpdates(this@locationUpdates, listener)
        }
    }
}
