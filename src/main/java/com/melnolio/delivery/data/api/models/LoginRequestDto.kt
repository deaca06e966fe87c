/*
 * Login request body in which Gson writes phone, password and device_id as the keys of one JSON
 * object.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName

class LoginRequestDto(
        @SerializedName("phone") val phone: String,
        @SerializedName("password") val password: String,
        @SerializedName("device_id") val deviceId: String
)
