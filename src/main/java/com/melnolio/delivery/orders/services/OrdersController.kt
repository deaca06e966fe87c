/*
 * Contract for the order workflow a courier drives. The current orders are exposed as state and
 * one-off notifications as a shared stream. Suspending actions move lists of orders through the
 * receive, arrive, deliver, refund and payment steps. refresh and handlePushMessage do not
 * suspend, so callers cannot await a result from them.
 */
package com.melnolio.delivery.orders.services

import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.orders.models.CodeConfirmation
import com.melnolio.delivery.orders.models.CodeConfirmationHasFailedException
import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.models.OrdersNotification
import com.melnolio.delivery.orders.models.OrdersPushMessage

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface OrdersController {

    /**
     * Nullable list, so null is a separate state from an empty list.
     */
    val orders: StateFlow<List<OrderDetails>?>

    val notifications: SharedFlow<OrdersNotification>

    fun refresh()

    @Throws(ApiError::class, CodeConfirmationHasFailedException::class)
    suspend fun receiveOrders(orders: List<OrderDetails>, imageData: ImageData?, code: String?)

    fun handlePushMessage(message: OrdersPushMessage)

    suspend fun deliver(orders: List<OrderDetails>, code: CodeConfirmation?)

    suspend fun acceptRefund(orders: List<OrderDetails>)

    suspend fun requestPayment(orders: List<OrderDetails>)

    suspend fun changeDeliveryOrder(order: OrderDetails)

    suspend fun reportProblem(order: OrderDetails, code: Int)

    suspend fun acceptAppointedOrders(orders: List<OrderDetails>)

    suspend fun arriveDeliveryAddress(orders: List<OrderDetails>, imageData: ImageData?)

    suspend fun confirmPickupPointArrival(orders: List<OrderDetails>, qr: String?)

    @Throws(ApiError::class, CodeConfirmationHasFailedException::class)
    suspend fun confirmReturnsDelivered(
        orders: List<OrderDetails>,
        imageData: ImageData?,
        code: String?,
    )
}
