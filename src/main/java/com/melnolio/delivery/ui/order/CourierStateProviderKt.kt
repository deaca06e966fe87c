/*
 * Derives the courier state from shift info and the order list. A null input means data is still
 * loading. Otherwise the when branches are checked in order, and the first match wins.
 */
package com.melnolio.delivery.ui.order

import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.models.OrderStatus
import com.melnolio.delivery.shifts.presentation.ShiftState
import com.melnolio.delivery.shifts.services.ShiftInfo
import com.melnolio.delivery.shifts.services.ShiftsInfo

internal fun CourierState(shiftsInfo: ShiftsInfo?, orders: List<OrderDetails>?): CourierState {
    if (shiftsInfo == null || orders == null) return CourierState.Initializing

    val shiftInfo: ShiftInfo? = shiftsInfo.currentOrNext

    // Relies on OrderStatus ordering: an active status later than COURIER_ASSIGNED counts as being
    // on the way.
    val onTheWay = orders.any { it.status.isActive && it.status > OrderStatus.COURIER_ASSIGNED }
    val onAnActiveOrder = orders.any { it.status.isActive }

    return when {
        onTheWay -> CourierState.OnDelivery
        shiftInfo == null || shiftInfo.startsAfterNow || shiftInfo.isTimeToStart -> CourierState.Idle(shiftInfo)
        // This check comes before the active-order check, so a resting shift whose active order is
        // not past COURIER_ASSIGNED gives RESTING.
        shiftInfo.shift.isResting() -> CourierState.OnShift(ShiftState.RESTING)
        onAnActiveOrder -> CourierState.OnDelivery
        shiftInfo.endsBeforeNow -> CourierState.OnShift(ShiftState.TIME_TO_CLOSE_SHIFT)
        shiftInfo.shift.isWorking() -> CourierState.OnShift(ShiftState.WORKING)
        orders.isNotEmpty() -> CourierState.OnDelivery
        else -> CourierState.Idle(shiftInfo)
    }
}
