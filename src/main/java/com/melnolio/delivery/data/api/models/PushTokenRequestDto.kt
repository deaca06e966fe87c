/*
 * Push token registration body in which token_type is serialized from PushTokenType, and
 * device_type is android unless the caller passes another value.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.data.PushTokenType

class PushTokenRequestDto(
        @SerializedName("device_id") val deviceId: String,
        @SerializedName("token") val token: String,
        @SerializedName("token_type") val tokenType: PushTokenType,
        @SerializedName("device_type") val deviceType: String = "android"
)
