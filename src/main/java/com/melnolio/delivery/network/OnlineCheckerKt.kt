@file:JvmName("OnlineCheckerKt")

package com.melnolio.delivery.network

/**
 * Returns a snapshot of the current value, which may change right after.
 */
fun OnlineChecker.isOnline(): Boolean = isOnline.value

fun OnlineChecker.isOffline(): Boolean = !isOnline()
