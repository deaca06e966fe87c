/*
 * Sign-in contract: an observable authorized flag, the current token, login, logout and a blocking
 * refresh that may throw IOException.
 */
package com.melnolio.repo

import com.melnolio.repo.models.LoginResponse
import kotlinx.coroutines.flow.StateFlow
import java.io.IOException

interface AuthRepository {

    val isAuthorized: StateFlow<Boolean>

    fun getAccessToken(): String?

    suspend fun login(phone: String, password: String): LoginResponse

    fun logout()

    @Throws(IOException::class)
    fun refreshToken(accessToken: String): String?
}
