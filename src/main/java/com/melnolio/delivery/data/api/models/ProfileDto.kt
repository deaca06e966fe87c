/*
 * Courier profile as received, where status and method_delivery are nested JSON objects read into
 * ProfileStatusDto and CourierDeliveryMethodDto, and only last_name is nullable.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName

data class ProfileDto(
    @SerializedName("user_id") val userId: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("city_id") val cityId: Int,
    @SerializedName("status") val status: ProfileStatusDto,
    @SerializedName("method_delivery") val methodDelivery: CourierDeliveryMethodDto
)
