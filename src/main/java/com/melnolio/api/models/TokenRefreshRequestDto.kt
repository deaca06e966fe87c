/*
 * Body for a token refresh call, pairing the refresh token with the device id.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName

class TokenRefreshRequestDto(
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("device_id") val deviceId: String
)
