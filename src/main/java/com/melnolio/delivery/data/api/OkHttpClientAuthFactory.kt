package com.melnolio.delivery.data.api

import com.melnolio.delivery.data.AuthRepository
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Client of the authorized APIs: the base client plus the stored access token, refreshed through
 * [AuthRepository.refreshToken] when the server answers HTTP 401.
 */
class OkHttpClientAuthFactory(
    private val okHttpClientFactory: OkHttpClientFactory,
    private val authRepository: AuthRepository,
) {
    fun create(): OkHttpClient = okHttpClientFactory.create().newBuilder()
        .addInterceptor(accessTokenInterceptor)
        .authenticator(tokenRefreshAuthenticator)
        .build()

    /**
     * Requests go out without the header while no token is stored.
     */
    private val accessTokenInterceptor = Interceptor { chain ->
        val accessToken = authRepository.getAccessToken()
        val request = if (accessToken != null) {
            chain.request().newBuilder().header(AUTHORIZATION_HEADER, accessToken.jwt()).build()
        } else {
            chain.request()
        }
        chain.proceed(request)
    }

    /**
     * Retries once with the refreshed token; null (no token sent, already retried, or the session
     * ended) hands the 401 to the caller.
     */
    private val tokenRefreshAuthenticator = Authenticator { _, response ->
        val sentToken = response.request.header(AUTHORIZATION_HEADER)?.fromJwt()
        if (sentToken == null || response.priorResponse != null) return@Authenticator null
        val newToken = authRepository.refreshToken(sentToken) ?: return@Authenticator null
        response.request.newBuilder().header(AUTHORIZATION_HEADER, newToken.jwt()).build()
    }
}
