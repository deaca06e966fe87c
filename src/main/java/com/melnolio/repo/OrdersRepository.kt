/*
 * Declares the order operations of the courier app. It exposes a StateFlow of the active orders
 * for observers and a suspend call that fetches the current orders. The other suspend calls report
 * each lifecycle step of an order to the server: accept, pick up, arrival, payment, photos,
 * delivery, refund and problems.
 */
package com.melnolio.repo

import com.melnolio.delivery.model.ImageData
import com.melnolio.repo.models.CodeConfirmation
import com.melnolio.repo.models.OrderDetails
import kotlinx.coroutines.flow.StateFlow
import org.joda.time.Instant

interface OrdersRepository {
    /**
     * Observable list of active orders; currentOrders and the offline-capable steps publish new
     * lists into it.
     */
    fun getData(): StateFlow<List<OrderDetails>>
    suspend fun currentOrders(): List<OrderDetails>
    suspend fun orderAccept(order: String)
    suspend fun orderReceivePhoto(order: String, file: ImageData)
    suspend fun orderDeliverPhoto(order: String, time: Instant, file: ImageData)
    suspend fun orderProblem(order: String, code: Int)
    /**
     * Takes the caller's OrderService so the implementation can derive the updated active list
     * locally.
     */
    suspend fun courierArrivedDelivery(orderService: OrderService, imageData: ImageData, orderId: String)
    suspend fun orderDelivered(orderService: OrderService, orderId: String, confirmation: CodeConfirmation)
    suspend fun orderRefundPhoto(orderId: String, time: Instant, file: ImageData)
    suspend fun orderReturnDelivered(orderId: String, code: String)
    suspend fun startPaymentProcess(orderService: OrderService, orderId: String)
    suspend fun changeDeliverOrder(order: String)
    suspend fun taken(order: String, code: String)
    suspend fun acceptReturnOrder(order: String)

    suspend fun courierArrivedRestaurant(order:String,qr:String)
}
