/*
 * Gson fills phone, email and name from the same-named JSON keys; any of the three may be null.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

data class OrderCustomerDto(
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("name")
    val name: String?
)
