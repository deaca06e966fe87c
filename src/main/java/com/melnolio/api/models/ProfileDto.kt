/*
 * Holds a courier profile as Gson reads it, mapping snake_case keys to fields.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName
import com.melnolio.repo.models.CourierDeliveryMethod

/**
 * city_id is read as an Int, and method_delivery is decoded straight into the repository's
 * CourierDeliveryMethod type.
 */
data class ProfileDto(
    @SerializedName("user_id") val id: String,
    @SerializedName("phone_number") val phone: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("middle_name") val middleName: String?,
    @SerializedName("city_id") val city: Int,
    @SerializedName("status") val status: ProfileStatusDto,
    @SerializedName("method_delivery") val methodDelivery: CourierDeliveryMethod,
    @SerializedName("has_docs") val hasDocs: Boolean
)
