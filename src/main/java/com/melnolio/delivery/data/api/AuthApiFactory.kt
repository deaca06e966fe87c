package com.melnolio.delivery.data.api

import com.google.gson.Gson
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Creates [AuthApi] on the current backend, over the base client: its calls carry no stored token
 * and are not refreshed on HTTP 401.
 */
class AuthApiFactory(
    private val backendSelector: BackendSelector,
    private val okHttpClientFactory: OkHttpClientFactory,
    private val gson: Gson,
) {
    private val client by lazy { okHttpClientFactory.create() }

    fun <T> api(apiClass: Class<T>): T = Retrofit.Builder()
        .baseUrl(backendSelector.currentBackend())
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(apiClass)
}
