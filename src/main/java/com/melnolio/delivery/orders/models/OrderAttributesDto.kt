/*
 * Gson-mapped order attributes; the short_code key is read into the nullable code property.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

data class OrderAttributesDto(
    @SerializedName("short_code")
    val code: String?
)
