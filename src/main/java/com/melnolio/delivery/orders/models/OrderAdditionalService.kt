package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

/**
 * Read codeName rather than code_name; codeName is never null.
 */
data class OrderAdditionalService(
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("code_name")
    val code_name: AdditionalService? = AdditionalService.NONE,
    @SerializedName("name")
    val name: String
) {
    // Deserialization may leave code_name null; fall back to NONE
    val codeName: AdditionalService
        get() = code_name ?: AdditionalService.NONE
}
