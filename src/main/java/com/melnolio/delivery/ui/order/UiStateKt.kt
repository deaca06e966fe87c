@file:JvmName("UiStateKt")

package com.melnolio.delivery.ui.order

import com.melnolio.delivery.shifts.presentation.ShiftState
import scopes.state.DataState

/**
 * Idle, appointed and time-to-start states all become ShiftIdle; only the idle state passes no
 * shift info. In-progress, break and finish states become ShiftFlow.
 */
fun DataState.toUiState(): UiState {
    return when (this) {
        is DataState.Initial -> UiState.Loading
        is DataState.Error -> UiState.Error(throwable)

        is DataState.IdleShiftState -> UiState.ShiftIdle(null)
        is DataState.AppointedShift -> UiState.ShiftIdle(shiftInfo)
        is DataState.TimeToStartShift -> UiState.ShiftIdle(shiftInfo)

        is DataState.ShiftInProgress -> UiState.ShiftFlow(ShiftState.WORKING)
        is DataState.ShiftInBrake -> UiState.ShiftFlow(ShiftState.RESTING)
        is DataState.ShiftInFinish -> UiState.ShiftFlow(ShiftState.TIME_TO_CLOSE_SHIFT)
        is DataState.OrderFlow -> UiState.OrderFlow
        is DataState.OrderList -> UiState.OrderList
    }
}
