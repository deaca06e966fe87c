/*
 * Models the order screen's states as a closed set the UI can match exhaustively; some states
 * carry an error, shift state or shift info.
 */
package com.melnolio.delivery.ui.order

import com.melnolio.delivery.shifts.models.Shift
import com.melnolio.delivery.shifts.presentation.ShiftState
import com.melnolio.delivery.shifts.services.ShiftInfo

sealed interface UiState {
    data object Loading : UiState
    data object OrderList : UiState
    data object OrderFlow : UiState
    data class Error(val error: Throwable) : UiState
    data class ShiftFlow(val shiftState: ShiftState) : UiState
    data class ShiftIdle(val shiftInfo: ShiftInfo?) : UiState {
        /**
         * Null whenever shiftInfo is null.
         */
        val shift: Shift? get() = shiftInfo?.shift
    }
}
