package com.melnolio.delivery.data.api

import com.melnolio.delivery.data.api.models.LoginRequestDto
import com.melnolio.delivery.data.api.models.LoginResponseDto
import com.melnolio.delivery.data.api.models.TokenRefreshRequestDto
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Sent through the client without the access token; deleteDevice passes it itself.
 */
interface AuthApi {
    @POST("/api/v1/users/login/")
    suspend fun login(@Body request: LoginRequestDto): Response<LoginResponseDto>

    /**
     * Not suspending: the token refresh runs blocking, from the HTTP client's authenticator.
     */
    @POST("/api/v1/users/token/refresh/")
    fun refreshToken(@Body request: TokenRefreshRequestDto): Call<LoginResponseDto>

    @DELETE("/api/v1/users/devices/{device_id}/")
    suspend fun deleteDevice(
        @Path("device_id") deviceId: String,
        @Header(AUTHORIZATION_HEADER) accessToken: String,
    )
}

internal const val AUTHORIZATION_HEADER = "Authorization"

private const val JWT_PREFIX = "Bearer "

/**
 * The Authorization header value for this access token.
 */
fun String.jwt(): String = JWT_PREFIX + this

/**
 * The access token of an Authorization header value made by [jwt].
 */
internal fun String.fromJwt(): String = removePrefix(JWT_PREFIX)
