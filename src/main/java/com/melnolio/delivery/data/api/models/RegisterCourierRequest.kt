/*
 * Courier sign-up body with name, city id, phone and an agreement flag, serialized by Gson under
 * snake_case keys.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName

data class RegisterCourierRequest(
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("city_id") val cityId: Int,
    @SerializedName("phone_number") val phoneNumber: String,
    @SerializedName("is_agree") val isAgree: Boolean
)
