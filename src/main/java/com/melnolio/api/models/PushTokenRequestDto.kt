/*
 * Body for registering a device push token; deviceType is sent as "android" unless a caller passes
 * another value.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName
import com.melnolio.repo.models.PushTokenType

class PushTokenRequestDto(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("token") val token: String,
    @SerializedName("token_type") val tokenType: PushTokenType,
    @SerializedName("device_type") val deviceType: String = "android"
)
