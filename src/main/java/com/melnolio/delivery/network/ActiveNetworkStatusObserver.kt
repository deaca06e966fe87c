/*
 * Tracks whether the device's active network is connected and publishes the result as a StateFlow.
 * The first value comes from a direct query. After that, a default-network callback re-runs the
 * same query on each lost or capability-change event and ignores the callback's arguments.
 * Collection runs in a private scope that this class never cancels, so the callback stays
 * registered for as long as the object lives.
 */
package com.melnolio.delivery.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.stateIn

internal class ActiveNetworkStatusObserver(applicationContext: Context) : ConnectionStatusObserver {

    private val scope = CoroutineScope(SupervisorJob())
    private val connectivityManager = requireNotNull(
        ContextCompat.getSystemService(applicationContext, ConnectivityManager::class.java)
    )

    /**
     * Eager sharing starts collection at construction, so the callback is registered at once and
     * the initial value comes from a synchronous query.
     */
    override val networkStatus: StateFlow<NetworkStatus> = observeActiveNetworkStatusChanges()
        .stateIn(scope, SharingStarted.Eagerly, getActiveNetworkStatus())

    private fun observeActiveNetworkStatusChanges(): Flow<NetworkStatus> = callbackFlow {

        val networkCallback = object : ConnectivityManager.NetworkCallback() {

            override fun onLost(network: Network) {
                trySendBlocking(getActiveNetworkStatus())
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                trySendBlocking(getActiveNetworkStatus())
            }
        }

        // If registration throws, Unknown is emitted once. The flow then stays open until
        // cancelled and gets no further updates.
        runCatching {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        }.onFailure {
            trySendBlocking(NetworkStatus.Unknown)
        }

        awaitClose {
            runCatching {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            }
        }
    }

    private fun getActiveNetworkStatus(): NetworkStatus {
        // Only a connected active network counts as Reachable. No active network, or one that is
        // not connected, gives NotReachable.
        return if (connectivityManager.activeNetworkInfo?.isConnected == true) {
            NetworkStatus.Reachable
        } else {
            NetworkStatus.NotReachable
        }
    }
}
