/*
 * Turns the health observer's online flow and the two order repositories into boolean StateFlows
 * for the status container, inverting online into offline and emptiness into presence, while
 * checkHealthStatus asks the observer for an immediate re-check.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.network.HealthStatusObserver
import com.melnolio.delivery.util.flow.mapStateIn
import com.melnolio.repo.OfflineOrdersRepository
import com.melnolio.repo.OrdersRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow

class OrderStatusContainerVM(
    ordersRepository: OrdersRepository,
    offlineOrdersRepository: OfflineOrdersRepository,
    private val healthStatusObserver: HealthStatusObserver,
) : ViewModel() {

    /**
     * Lazily starts collecting on the first subscriber and keeps running until the ViewModel scope
     * ends.
     */
    val isOffline: StateFlow<Boolean> =
        healthStatusObserver.isOnline().mapStateIn(viewModelScope, SharingStarted.Lazily) { !it }
    val hasOrders: StateFlow<Boolean> =
        ordersRepository.data.mapStateIn(viewModelScope, SharingStarted.Eagerly) { it.isNotEmpty() }
    val hasOfflineOrders: StateFlow<Boolean> =
        offlineOrdersRepository.isEmpty().mapStateIn(viewModelScope, SharingStarted.Eagerly) { !it }

    fun checkHealthStatus() {
        healthStatusObserver.forceCheck()
    }
}
