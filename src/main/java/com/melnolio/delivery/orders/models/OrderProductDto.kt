/*
 * Gson-mapped product line of an order, read from snake_case JSON keys; only the order id may be
 * absent, so only it is nullable.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

data class OrderProductDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("order_id")
    val orderId: String?,
    @SerializedName("name")
    val name: String,
    @SerializedName("quantity")
    val quantity: Int,
    @SerializedName("price")
    val price: Double,
    @SerializedName("total_price")
    val totalPrice: Double
)
