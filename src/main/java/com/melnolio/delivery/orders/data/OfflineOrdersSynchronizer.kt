/*
 * Pushes offline order changes to the remote whenever a user id is present and the device goes
 * online, then refreshes the orders controller after a successful sync. The class is its own
 * coroutine scope backed by a SupervisorJob, so the watcher started at construction lives until
 * that scope is cancelled.
 */
package com.melnolio.delivery.orders.data

import com.melnolio.delivery.data.UserIdRepository
import com.melnolio.delivery.network.HealthStatusObserver
import com.melnolio.delivery.orders.services.OrdersController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class OfflineOrdersSynchronizer(
    private val userIdRepository: UserIdRepository,
    private val healthStatusObserver: HealthStatusObserver,
    private val offlineOrdersRepository: OfflineOrdersRepository,
    private val ordersController: OrdersController
) : CoroutineScope by CoroutineScope(SupervisorJob()) {
    init {
        launch {
            // Each userId emission restarts this block, because collectLatest cancels the running
            // connectivity watch; a null id leaves no watch running.
            userIdRepository.userId.map { it != null }.collectLatest {
                if (it) {
                    syncOrderStatusesOnOnline()
                }
            }
        }
    }

    suspend fun synchronize(): OfflineOrdersRepository.SyncResult {
        val result = offlineOrdersRepository.syncWithRemote()

        // The controller is refreshed only on SUCCESS; any other result is just returned to the
        // caller.
        if (result == OfflineOrdersRepository.SyncResult.SUCCESS) {
            ordersController.refresh()
        }

        return result
    }

    private suspend fun syncOrderStatusesOnOnline() {
        // A new isOnline value cancels any sync still running from the previous one.
        healthStatusObserver.isOnline.collectLatest {
            if (it) {
                synchronize()
            }
        }
    }
}
