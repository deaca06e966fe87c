/*
 * Publishes network status as a StateFlow; the helper treats Unknown like Reachable, so callers
 * still proceed.
 */
package com.melnolio.delivery.network

import kotlinx.coroutines.flow.StateFlow

interface ConnectionStatusObserver {
    val networkStatus: StateFlow<NetworkStatus>
}

fun ConnectionStatusObserver.isNetworkReachableOrStatusUnknown(): Boolean =
    networkStatus.value.let { it == NetworkStatus.Reachable || it == NetworkStatus.Unknown }
