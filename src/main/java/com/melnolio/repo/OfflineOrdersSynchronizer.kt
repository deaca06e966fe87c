/*
 * Syncs locally stored orders with the remote side while the user is authorized and the network
 * reports online, then refreshes the order scope after a successful sync. The init block collects
 * authorization state on this class's own supervisor-job scope. Each true value starts collecting
 * online state, and collectLatest cancels that inner collection when authorization changes.
 */
package com.melnolio.repo

import com.melnolio.delivery.network.HealthStatusObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import scopes.order.OrderScope

class OfflineOrdersSynchronizer(
    private val authRepository: AuthRepository,
    private val healthStatusObserver: HealthStatusObserver,
    private val offlineOrdersRepository: OfflineOrdersRepository,
    private val orderScope: OrderScope
) : CoroutineScope by CoroutineScope(SupervisorJob()) {

    init {
        launch {
            authRepository.isAuthorized().collectLatest { authorized ->
                if (authorized)
                    syncOrderStatusesOnOnline()
            }
        }
    }

    suspend fun synchronize(): OfflineOrdersRepository.SyncResult {
        val result = offlineOrdersRepository.syncWithRemote()

        // Only a SUCCESS result refreshes orderScope; other results are returned unchanged to the
        // caller.
        if (result == OfflineOrdersRepository.SyncResult.SUCCESS) {
            orderScope.refresh()
        }
        return result
    }

    private suspend fun syncOrderStatusesOnOnline() =
        healthStatusObserver.isOnline().collectLatest { isOnline ->
            if (isOnline)
                synchronize()
        }
}
