/*
 * Carries the access and refresh tokens from a login reply, each as TokenInfo.
 */
package com.melnolio.repo.models

import com.google.gson.annotations.SerializedName

data class LoginResponse(

	@SerializedName("access_token")
	val accessToken: TokenInfo,

	@SerializedName("refresh_token")
	val refreshToken: TokenInfo
)
