/*
 * Turns the online flag from HealthStatusObserver into a two-state queue state for the UI to
 * observe.
 */
package com.melnolio.delivery.orders.presentation.root

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.network.HealthStatusObserver
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * State of the urgent accept button: while the app is offline, accepting waits for the connection.
 */
class UrgentAcceptViewModel(
    healthStatusObserver: HealthStatusObserver,
) : ViewModel() {

    /**
     * Seeded with the observer's current value, so reads are correct before any collection. The
     * upstream stays active for 5000 ms after the last subscriber leaves, so a short gap does not
     * restart it.
     */
    val queueState: StateFlow<QueueState> = healthStatusObserver.isOnline
        .map { isOnline -> isOnline.toQueueState() }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            healthStatusObserver.isOnline.value.toQueueState()
        )

    /**
     * true maps to Ready and false maps to WaitingConnection.
     */
    private fun Boolean.toQueueState(): QueueState =
        if (this) QueueState.Ready else QueueState.WaitingConnection

    sealed interface QueueState {
        data object Ready : QueueState
        data object WaitingConnection : QueueState
    }
}
