/*
 * Merges the shifts and orders streams into one CourierState flow. The current values of both
 * controllers seed the initial state. Each later emission from either stream is mapped through the
 * CourierState factory function.
 */
package com.melnolio.delivery.ui.order

import com.melnolio.delivery.orders.services.OrdersController
import com.melnolio.delivery.shifts.services.ShiftsController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class CourierStateProvider(
    private val ordersController: OrdersController,
    private val shiftsController: ShiftsController,
) {
    private val scope: CoroutineScope = MainScope()

    private fun initialState(): CourierState {
        return CourierState(
            shiftsController.shiftsInfo.value,
            ordersController.orders.value
        )
    }

    /**
     * Collection starts eagerly at construction, so the state keeps updating even when nothing is
     * subscribed.
     */
    val state: StateFlow<CourierState> = combine(
        shiftsController.shiftsInfo,
        ordersController.orders,
        ::CourierState
    ).stateIn(scope, SharingStarted.Eagerly, initialState())
}
