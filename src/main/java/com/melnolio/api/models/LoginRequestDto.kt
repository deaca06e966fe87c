/*
 * Carries the phone, password and device id, named phone, password and device_id in JSON.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName

class LoginRequestDto(
        @SerializedName("phone")
        val phone: String,
        @SerializedName("password")
        val password: String,
        @SerializedName("device_id")
        val deviceId: String
)
