/*
 * Turns the fused provider's listener callbacks into a cold Flow. Each collection registers its
 * own listener, forwards every location into the channel, and removes the listener when the
 * collector cancels or the flow closes. A failed registration ends the flow normally and reports
 * the error to Crashlytics, instead of throwing to the collector.
 */
package com.melnolio.delivery.location.gms

import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import java.util.concurrent.Executor
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

fun FusedLocationProviderClient.locationUpdates(
    locationRequest: LocationRequest,
    executor: Executor
): Flow<Location> = callbackFlow {
    // trySendBlocking holds the executor thread while the channel buffer is full. Locations are
    // therefore not dropped, but a slow collector stalls delivery.
    val listener = LocationListener { location ->
        trySendBlocking(location)
    }

    try {
        requestLocationUpdates(locationRequest, executor, listener).await()
    } catch (e: Throwable) {
        // If the collector was cancelled during the await, this rethrows the cancellation and
        // skips both the close and the report.
        coroutineContext.ensureActive()
        close()

        Firebase.crashlytics.recordException(e)
    }

    // Also runs after the close in the catch block, so removeLocationUpdates is called for the
    // listener even when registration failed.
    awaitClose {
        removeLocationUpdates(listener)
    }
}
