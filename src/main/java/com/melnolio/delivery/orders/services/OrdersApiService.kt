/*
 * Retrofit declarations for the courier's order actions. Each suspending method calls one orders
 * endpoint, keyed by an order or courier id in the path. Most methods take a RequestTag whose
 * default sets the call timeout and whether a failed call sends the app offline. Photo uploads
 * send multipart bodies. Paths with a leading slash resolve from the host root, and those without
 * are appended to the base URL's path, under Retrofit's relative-URL rules.
 */
package com.melnolio.delivery.orders.services

import com.melnolio.delivery.network.ApiService
import com.melnolio.delivery.network.RequestTag
import com.melnolio.delivery.orders.models.ActualDateTimeRequestDto
import com.melnolio.delivery.orders.models.ArriveRequestDto
import com.melnolio.delivery.orders.models.CourierDeliveredRefundRequestDto
import com.melnolio.delivery.orders.models.CourierReceiveOrderRequestDto
import com.melnolio.delivery.orders.models.DeliveredRequestDto
import com.melnolio.delivery.orders.models.OrderDetailsDto
import com.melnolio.delivery.orders.models.ReportProblemRequestDto

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Tag

interface OrdersApiService : ApiService {

    /**
     * The default tag gives a fixed one-minute timeout and goes offline on failure; returning
     * Response leaves the HTTP status check to the caller.
     */
    @POST("api/v1/orders/{uuid}/courier_receive_order/")
    suspend fun courierReceiveOrder(
        @Path("uuid") orderId: String,
        @Body body: CourierReceiveOrderRequestDto,
        @Tag requestTag: RequestTag = defaultRequestTag()
    ): Response<Unit>

    /**
     * Returns the orders in the courier's current group; because of the leading slash, this path
     * replaces the base URL's path instead of extending it.
     */
    @GET("/api/v1/orders/courier/{courier_uuid}/group/")
    suspend fun currentOrderGroup(
        @Path("courier_uuid") uuid: String,
        @Tag requestTag: RequestTag = defaultRequestTag()
    ): Response<List<OrderDetailsDto>>

    /**
     * With no Response return type, Retrofit throws on a non-2xx status instead of returning it;
     * the photo tag sets a 40-second timeout.
     */
    @Multipart
    @POST("api/v1/orders/{uuid}/courier_receive_order_photo/")
    suspend fun orderReceivePhoto(
        @Path("uuid") orderId: String,
        @Part file: MultipartBody.Part,
        @Tag requestTag: RequestTag = photoRequestTag(),
    )

    /**
     * The actual_datetime part is sent before the photo part, in the argument order
     * OrderPhotoService passes.
     */
    @Multipart
    @POST("api/v1/orders/{uuid}/courier_delivery_order_photo/")
    suspend fun orderDeliverPhoto(
        @Path("uuid") orderId: String,
        @Part time: MultipartBody.Part,
        @Part file: MultipartBody.Part,
        @Tag requestTag: RequestTag = photoRequestTag(),
    )

    @Multipart
    @POST("api/v1/orders/{uuid}/order_refund_photo/")
    suspend fun orderRefundDeliveryPhoto(
        @Path("uuid") orderId: String,
        @Part time: MultipartBody.Part,
        @Part file: MultipartBody.Part,
        @Tag requestTag: RequestTag = photoRequestTag(),
    )

    /**
     * Uses the offline tag, whose timeout comes from configuration rather than the fixed one
     * minute.
     */
    @POST("api/v1/orders/{uuid}/delivered/")
    suspend fun delivered(
        @Path("uuid") orderId: String,
        @Body request: DeliveredRequestDto,
        @Tag requestTag: RequestTag = offlineRequestTag(),
    ): Response<Unit>

    @POST("api/v1/orders/{uuid}/courier_accept_refund/")
    suspend fun courierAcceptRefund(
        @Path("uuid") orderId: String,
        @Tag requestTag: RequestTag = defaultRequestTag()
    ): Response<Unit>

    /**
     * Overloaded with the next method on the same endpoint: this one posts no body, and the other
     * posts an ActualDateTimeRequestDto; Kotlin picks one by the arguments given.
     */
    @POST("/api/v1/orders/{order_id}/start_payment_process/")
    suspend fun startPaymentProcess(
        @Path("order_id") orderId: String,
        @Tag requestTag: RequestTag = offlineRequestTag()
    ): Response<Unit>

    @POST("/api/v1/orders/{order_id}/start_payment_process/")
    suspend fun startPaymentProcess(
        @Path("order_id") orderId: String,
        @Body request: ActualDateTimeRequestDto,
        @Tag requestTag: RequestTag = offlineRequestTag()
    ): Response<Unit>

    @POST("api/v1/orders/{uuid}/courier_accept_order/")
    suspend fun courierAcceptOrder(
        @Path("uuid") orderId: String,
        @Tag requestTag: RequestTag = defaultRequestTag()
    ): Response<Unit>

    @POST("/api/v1/orders/{order_id}/change_ordered/")
    suspend fun changeDeliverOrder(@Path("order_id") orderId: String): Response<Unit>

    /**
     * Also has no RequestTag, unlike the tagged methods around it.
     */
    @POST("/api/v1/orders/{uuid}/problem/")
    suspend fun orderProblem(
        @Path("uuid") orderId: String,
        @Body request: ReportProblemRequestDto,
    ): Response<Unit>

    @POST("api/v1/orders/{uuid}/courier_arrive_restaurant/")
    suspend fun courierArriveRestaurant(
        @Path("uuid") orderId: String,
        @Body body: ArriveRequestDto,
        @Tag requestTag: RequestTag = defaultRequestTag()
    ): Response<Unit>

    /**
     * Like startPaymentProcess, this is declared twice, with and without an
     * ActualDateTimeRequestDto body, and both use the offline tag.
     */
    @POST("api/v1/orders/{uuid}/courier_arrive_delivery_address/")
    suspend fun courierArriveDeliveryAddress(
        @Path("uuid") orderId: String,
        @Tag requestTag: RequestTag = offlineRequestTag()
    ): Response<Unit>

    @POST("api/v1/orders/{uuid}/courier_arrive_delivery_address/")
    suspend fun courierArriveDeliveryAddress(
        @Path("uuid") orderId: String,
        @Body request: ActualDateTimeRequestDto,
        @Tag requestTag: RequestTag = offlineRequestTag()
    ): Response<Unit>

    /**
     * The Kotlin parameter is named uuid, not orderId, but it fills the same {uuid} path segment.
     */
    @POST("api/v1/orders/{uuid}/courier_delivered_refund/")
    suspend fun courierDeliveredRefund(
        @Path("uuid") uuid: String,
        @Body body: CourierDeliveredRefundRequestDto,
        @Tag requestTag: RequestTag = defaultRequestTag()
    ): Response<Unit>
}
