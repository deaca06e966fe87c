@file:JvmName("UiStateKt")

package com.melnolio.delivery.ui.order


/**
 * The running courier state: idle becomes ShiftIdle with its shift info, a shift becomes ShiftFlow
 * and a delivery OrderFlow.
 */
fun CourierState.toUiState(): UiState {
    return when (this) {
        is CourierState.Initializing -> UiState.Loading
        is CourierState.Idle -> UiState.ShiftIdle(shiftInfo)
        is CourierState.OnShift -> UiState.ShiftFlow(shiftState)
        is CourierState.OnDelivery -> UiState.OrderFlow
    }
}
