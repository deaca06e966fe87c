/*
 * Models the courier screen as one of four cases: waiting for data, on a shift in a given
 * ShiftState, delivering, or idle with an optional shift.
 */
package com.melnolio.delivery.ui.order

import com.melnolio.delivery.shifts.models.Shift
import com.melnolio.delivery.shifts.presentation.ShiftState
import com.melnolio.delivery.shifts.services.ShiftInfo

sealed interface CourierState {
    data object Initializing : CourierState
    data class OnShift(val shiftState: ShiftState) : CourierState
    data object OnDelivery : CourierState
    data class Idle(val shiftInfo: ShiftInfo?) : CourierState {
        val shift: Shift? get() = shiftInfo?.shift
    }
}
