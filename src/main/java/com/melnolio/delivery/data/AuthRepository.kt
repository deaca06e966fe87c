/*
 * Declares the authentication contract: observable authorization state, current access token,
 * login, logout and access-token refresh that may throw IOException.
 */
package com.melnolio.delivery.data

import java.io.IOException
import kotlinx.coroutines.flow.StateFlow

interface AuthRepository {

    fun isAuthorized(): StateFlow<Boolean>

    fun getAccessToken(): String?

    suspend fun login(phone: String, password: String): LoginResponse

    fun logout()

    @Throws(IOException::class)
    fun refreshToken(accessToken: String): String?
}
