@file:JvmName("OnlineCheckerKt")

package com.melnolio.delivery.network

import kotlinx.coroutines.flow.StateFlow

/**
 * The online state as a flow, for the callers that collect it.
 */
fun OnlineChecker.isOnline(): StateFlow<Boolean> = isOnline

/**
 * Returns a snapshot of the current value, which may change right after.
 */
val OnlineChecker.isOffline: Boolean get() = !isOnline.value
