/*
 * Models a closed set of screen states: error, initial, shift phases holding ShiftInfo or Shift,
 * an order list, and OrderFlow workflow steps.
 */
package scopes.state

import com.melnolio.delivery.shifts.models.Shift
import com.melnolio.delivery.shifts.services.ShiftInfo
import com.melnolio.repo.models.OrderDetails

sealed interface DataState {

    /**
     * Not a data class, so two Errors with the same throwable are unequal, and a StateFlow still
     * emits each one.
     */
    class Error(val throwable: Throwable) : DataState

    data object Initial : DataState

    data object IdleShiftState : DataState

    class AppointedShift(val shiftInfo: ShiftInfo) : DataState

    class TimeToStartShift(val shiftInfo: ShiftInfo) : DataState

    class ShiftInProgress(val shift: Shift) : DataState

    class ShiftOnBreak(val shift: Shift) : DataState

    class ShiftInFinish(val shift: Shift) : DataState

    class OrderList(val orders: List<OrderDetails>) : DataState

    /**
     * This nested sealed subtype lets a when expression match every workflow step with one branch.
     */
    sealed interface OrderFlow : DataState

    data object GoToPickupPoint : OrderFlow

    data object AcceptOrders : OrderFlow

    data object AcceptedReturnOrder : OrderFlow

    data object ReceivingOrder : OrderFlow

    data object WaitingResponse : OrderFlow

    data object DeliveringOrder : OrderFlow

    data object PaymentProcess : OrderFlow

    data object ArriveToCustomer : OrderFlow

    data object ReturnOrder : OrderFlow
}
