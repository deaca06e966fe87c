/*
 * Exposes two boolean state flows that negate upstream flags, connectivity from the health
 * observer and emptiness of stored offline orders, plus a manual health check trigger.
 */
package com.melnolio.delivery.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.melnolio.delivery.network.HealthStatusObserver
import com.melnolio.delivery.orders.data.OfflineOrdersRepository
import com.melnolio.delivery.util.flow.mapStateIn

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow

internal class OrderStatusContainerVM(
    offlineOrdersRepository: OfflineOrdersRepository,
    private val healthStatusObserver: HealthStatusObserver,
) : ViewModel() {
    // starts collecting only once subscribed
    val isOffline: StateFlow<Boolean> = healthStatusObserver.isOnline.mapStateIn(
        viewModelScope,
        started = SharingStarted.Lazily
    ) { !it }

    /**
     * Collected eagerly from creation in viewModelScope, so the value is kept current even before
     * any screen subscribes.
     */
    val hasOfflineOrders: StateFlow<Boolean> = offlineOrdersRepository.isEmpty.mapStateIn(
        viewModelScope,
        started = SharingStarted.Eagerly
    ) { !it }

    /**
     * Bound to the retry action of the network error screen.
     */
    fun checkHealthStatus() {
        healthStatusObserver.forceCheck()
    }
}
