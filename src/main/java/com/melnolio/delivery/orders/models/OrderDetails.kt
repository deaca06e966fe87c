/*
 * Holds one order's details as Gson reads them from JSON, each property bound to its wire key by
 * SerializedName. The class only stores data, apart from shortCode, which reads through to the
 * nested delivery object.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

/**
 * Some property names differ from their JSON keys: orderNum reads order_id, gaveToClientDateTime
 * reads courier_arrive_delivery_address_datetime and deliveryTime reads courier_delivery_datetime.
 * problemCode has no annotation, so Gson matches it by its field name.
 */
data class OrderDetails(
    @SerializedName("id")
    val id: String,
    @SerializedName("order_id")
    val orderNum: String,
    @SerializedName("group_id")
    val groupId: String?,
    @SerializedName("merchant")
    val merchant: OrderMerchant,
    @SerializedName("status")
    val status: OrderStatus,
    @SerializedName("payment_status")
    val paymentStatus: PaymentStatus,
    @SerializedName("cost")
    val cost: OrderCost?,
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
    val delivery: OrderDelivery,
    @SerializedName("products")
    val products: List<OrderProduct>,
    @SerializedName("place")
    val place: MerchantPlace,
    @SerializedName("suggested_time")
    val suggestedTime: DateTime,
    @SerializedName("customer")
    val customer: OrderCustomer,
    @SerializedName("additional_services")
    val additionalService: List<OrderAdditionalService>?,
    val problemCode: ProblemCode,
    @SerializedName("settings")
    val settings: List<Settings>,
    @SerializedName("distance")
    val distance: Int?,
    @SerializedName("client_confirmation_code")
    val clientConfirmationCode: String?
) {
    // Computed on each access, not stored; when delivery.code is null it yields an empty string,
    // so callers always get a non-null String.
    val shortCode: String
        get() = delivery.code ?: ""
}
