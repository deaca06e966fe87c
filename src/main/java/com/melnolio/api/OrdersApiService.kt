/*
 * Declares the Retrofit endpoints for a courier's order lifecycle: accepting orders and refunds,
 * arriving at the restaurant and the delivery address, receiving, delivering, starting payment,
 * and fetching the courier's current order group. Each call carries a RequestTag through
 * Retrofit's @Tag. It defaults either to a fixed one-minute timeout from defaultRequestTag() or to
 * a configuration-driven timeout from offlineRequestTag(), both defined beside this interface.
 * Methods returning Response<Unit> let callers inspect the status themselves. Those returning Unit
 * surface non-2xx replies as exceptions under Retrofit's suspend handling.
 */
package com.melnolio.api

import com.melnolio.api.models.ActualDateTimeRequestDto
import com.melnolio.api.models.ArriveRequestDto
import com.melnolio.api.models.CourierDeliveredRefundRequestDto
import com.melnolio.api.models.CourierReceiveOrderRequestDto
import com.melnolio.api.models.DeliveredRequestDto
import com.melnolio.api.models.OrderDetailsDto
import com.melnolio.delivery.network.ApiService
import com.melnolio.delivery.network.RequestTag
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Tag

interface OrdersApiService : ApiService {

    @POST("api/v1/orders/{uuid}/courier_accept_order/")
    suspend fun courierAcceptOrder(@Path("uuid") orderId: String, @Tag requestTag: RequestTag = defaultRequestTag())

    @POST("api/v1/orders/{uuid}/courier_accept_refund/")
    suspend fun courierAcceptRefund(@Path("uuid") orderId: String, @Tag requestTag: RequestTag = defaultRequestTag())

    @POST("api/v1/orders/{uuid}/courier_arrive_delivery_address/")
    suspend fun courierArriveDeliveryAddress(
        @Path("uuid") orderId: String,
        @Body request: ActualDateTimeRequestDto,
        @Tag requestTag: RequestTag = offlineRequestTag()
    ): Response<Unit>

    /**
     * Same URL as the overload above, but it sends no body. Both overloads default to
     * offlineRequestTag(), so their timeout comes from configuration rather than the fixed minute.
     */
    @POST("api/v1/orders/{uuid}/courier_arrive_delivery_address/")
    suspend fun courierArriveDeliveryAddress(@Path("uuid") orderId: String, @Tag requestTag: RequestTag = offlineRequestTag())

    @POST("api/v1/orders/{uuid}/courier_arrive_restaurant/")
    suspend fun courierArriveRestaurant(
        @Path("uuid") orderId: String,
        @Body body: ArriveRequestDto,
        @Tag requestTag: RequestTag = defaultRequestTag()
    )

    @POST("api/v1/orders/{uuid}/courier_delivered_refund/")
    suspend fun courierDeliveredRefund(
        @Path("uuid") uuid: String,
        @Body body: CourierDeliveredRefundRequestDto,
        @Tag requestTag: RequestTag = defaultRequestTag()
    ): Response<Unit>

    @POST("api/v1/orders/{uuid}/courier_receive_order/")
    suspend fun courierReceiveOrder(
        @Path("uuid") orderId: String,
        @Body body: CourierReceiveOrderRequestDto,
        @Tag requestTag: RequestTag = defaultRequestTag()
    ): Response<Unit>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring any path in
     * the base URL, unlike the relative paths elsewhere here. The same holds for both
     * startPaymentProcess overloads.
     */
    @GET("/api/v1/orders/courier/{courier_uuid}/group/")
    suspend fun currentOrderGroup(
        @Path("courier_uuid") uuid: String,
        @Tag requestTag: RequestTag = defaultRequestTag()
    ): Response<List<OrderDetailsDto>>

    @POST("api/v1/orders/{uuid}/delivered/")
    suspend fun delivered(
        @Path("uuid") orderId: String,
        @Body request: DeliveredRequestDto,
        @Tag requestTag: RequestTag = offlineRequestTag()
    ): Response<Unit>

    @POST("/api/v1/orders/{order_id}/start_payment_process/")
    suspend fun startPaymentProcess(
        @Path("order_id") orderId: String,
        @Body request: ActualDateTimeRequestDto,
        @Tag requestTag: RequestTag = offlineRequestTag()
    ): Response<Unit>

    /**
     * Bodiless overload of startPaymentProcess, used when no ActualDateTimeRequestDto is sent.
     */
    @POST("/api/v1/orders/{order_id}/start_payment_process/")
    suspend fun startPaymentProcess(@Path("order_id") orderId: String, @Tag requestTag: RequestTag = offlineRequestTag())

}
