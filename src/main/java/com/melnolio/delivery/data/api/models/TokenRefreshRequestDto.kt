/*
 * Request body pairing a refresh token with the device id, sent as refresh_token and device_id.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName

class TokenRefreshRequestDto(
        @SerializedName("refresh_token") val refreshToken: String,
        @SerializedName("device_id") val deviceId: String
)
