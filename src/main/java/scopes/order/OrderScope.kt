/*
 * Declares an order-handling contract. Callers observe stateFlow, call refresh, and invoke suspend
 * actions named for pickup, delivery, payment, refunds and returns. Most of those actions take a
 * batch of OrderDetails, while changeDeliverOrderAsync and orderProblem take a single order.
 */
package scopes.order

import com.melnolio.delivery.model.ImageData
import com.melnolio.repo.OrderService
import com.melnolio.repo.models.CodeConfirmation
import com.melnolio.repo.models.OrderDetails
import kotlinx.coroutines.flow.StateFlow
import scopes.state.DataState

interface OrderScope {

    /**
     * As a StateFlow it always holds a current value, so new collectors get the latest state
     * first, and equal consecutive states are not re-emitted.
     */
    val stateFlow: StateFlow<DataState>

    val orderService: OrderService

    fun refresh()

    suspend fun arriveDeliveryAddress(orders: List<OrderDetails>, imageData: ImageData)

    suspend fun confirmPickupPointArrival(orders: List<OrderDetails>, qr: String)

    suspend fun changeDeliverOrderAsync(order: OrderDetails)

    suspend fun acceptAppointedOrders(orders: List<OrderDetails>)

    suspend fun orderProblem(order: OrderDetails, code: Int)

    suspend fun deliver(orders: List<OrderDetails>, code: CodeConfirmation)

    suspend fun requestPayment(orders: List<OrderDetails>)

    suspend fun confirmReturnsDelivered(
        orders: List<OrderDetails>,
        imageData: ImageData,
        code: String
    )

    suspend fun acceptRefund(orders: List<OrderDetails>)

    suspend fun receiveOrders(orders: List<OrderDetails>, imageData: ImageData, code: String)
}
