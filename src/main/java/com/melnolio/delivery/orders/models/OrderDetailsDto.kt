/*
 * Holds one order's details as Gson parses them from JSON, each property bound to the key in its
 * SerializedName rather than to its Kotlin name. Nested merchant, cost, delivery, customer, place
 * and product data come in as their own DTO types, while status and payment status stay raw
 * integers.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

/**
 * Several property names differ from their keys, such as orderNum reading order_id and
 * gaveToClientDateTime reading courier_arrive_delivery_address_datetime, so match JSON by the
 * annotation. Gson has no built-in Joda DateTime support, so every DateTime field here parses only
 * through an adapter registered on the Gson instance used.
 */
data class OrderDetailsDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("order_id")
    val orderNum: String,
    @SerializedName("group_id")
    val groupId: String?,
    @SerializedName("merchant")
    val merchant: OrderMerchantDto,
    @SerializedName("place_id")
    val placeId: String,
    @SerializedName("status")
    val status: Int,
    @SerializedName("payment_status")
    val paymentStatus: Int,
    @SerializedName("cost")
    val cost: OrderCostDto?,
    @SerializedName("comment")
    val comment: String?,
    @SerializedName("order_delivery_deadline")
    val deliveryDeadline: DateTime?,
    @SerializedName("courier_search_datetime")
    val searchDateTime: DateTime,
    @SerializedName("courier_arrive_restaurant_datetime")
    val arriveRestaurantDateTime: DateTime,
    @SerializedName("courier_picking_up_order_datetime")
    val pickUpDateTime: DateTime,
    @SerializedName("courier_arrive_delivery_address_datetime")
    val gaveToClientDateTime: DateTime,
    @SerializedName("courier_delivery_datetime")
    val deliveryTime: DateTime,
    @SerializedName("created_at")
    val createdAt: DateTime,
    @SerializedName("delivery")
    val delivery: OrderDeliveryDto,
    @SerializedName("products")
    val products: List<OrderProductDto>?,
    @SerializedName("suggested_time")
    val suggestedTime: DateTime,
    @SerializedName("customer")
    val customer: OrderCustomerDto,
    @SerializedName("additional_services")
    val additionalService: List<OrderAdditionalService>?,
    @SerializedName("place")
    val place: MerchantPlaceDto,
    @SerializedName("problem_code")
    val problemCode: Int,
    @SerializedName("settings")
    val settings: List<Settings>,
    @SerializedName("distance")
    val distance: Int?,
    @SerializedName("client_confirmation_code")
    val clientConfirmationCode: String?,
)
