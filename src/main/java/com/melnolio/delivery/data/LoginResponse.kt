/*
 * Gson-mapped login reply holding an access token and a refresh token as TokenInfo.
 */
package com.melnolio.delivery.data

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @[SerializedName(value = "access_token")] val accessToken: TokenInfo,
    @[SerializedName(value = "refresh_token")] val refreshToken: TokenInfo
)
