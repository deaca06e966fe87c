/*
 * Pairs the access_token and refresh_token entries, each read into a TokenInfoDto.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName

data class LoginResponseDto(
        @SerializedName("access_token")
        val accessToken: TokenInfoDto,
        @SerializedName("refresh_token")
        val refreshToken: TokenInfoDto
)
