/*
 * Holds one order line item as Gson reads it from the API.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName

/**
 * orderId may be null; quantity, price and totalPrice are stored as received and not checked
 * against each other here.
 */
data class OrderProductDto(
    @SerializedName("id") val id: String,
    @SerializedName("order_id") val orderId: String?,
    @SerializedName("name") val name: String,
    @SerializedName("quantity") val quantity: Int,
    @SerializedName("price") val price: Double,
    @SerializedName("total_price") val totalPrice: Double
)
