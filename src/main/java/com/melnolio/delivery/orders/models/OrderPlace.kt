/*
 * Holds the domain form of an order's place: merchant, sender, address parts and location, with
 * Gson keys naming the snake_case JSON fields.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.model.Location

/**
 * Non-null fields are merchantId, name, sender, cityId, address and location; all others may be
 * absent.
 */
data class OrderPlace (
    val id: String?,
    @SerializedName("merchant_id")
    val merchantId: String,
    val name: String,
    val comment: String?,
    val sender: OrderSender,
    val region: String?,
    @SerializedName("city_id")
    val cityId: String,
    val address: String,
    val street: String?,
    @SerializedName("house_number")
    val houseNumber: String?,
    @SerializedName("flat_number")
    val flatNumber: String?,
    val entrance: String?,
    val intercom: String?,
    val floor: String?,
    val location: Location
)
