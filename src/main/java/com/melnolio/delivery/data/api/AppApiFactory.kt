/*
 * Builds Retrofit API proxies over one shared call factory that wraps the authorizing OkHttp
 * client. The base URL comes from the backend selector each time an API is built. Both interface
 * methods lead to api, so ApiService types and plain interfaces get the same setup.
 */
package com.melnolio.delivery.data.api

import com.google.gson.Gson
import com.melnolio.delivery.network.ApiFactory
import com.melnolio.delivery.network.ApiService
import com.melnolio.delivery.network.CallFactoryFactory
import kotlin.reflect.KClass
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Creates the authorized APIs on the backend that [BackendSelector] currently names.
 */
class AppApiFactory(
    private val backendSelector: BackendSelector,
    private val okHttpClientAuthFactory: OkHttpClientAuthFactory,
    private val callFactoryFactory: CallFactoryFactory,
    private val gson: Gson,
) : ApiFactory, ApiService.Factory {

    /**
     * Wrapped so tagged requests get their call timeouts.
     */
    private val callFactory by lazy { callFactoryFactory.create(okHttpClientAuthFactory.create()) }

    /**
     * A new Retrofit is built on each call with the current backend, so switching backends affects
     * APIs created afterwards, not ones already held.
     */
    override fun <T> api(apiClass: Class<T>): T = Retrofit.Builder()
        .baseUrl(backendSelector.currentBackend())
        .callFactory(callFactory)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(apiClass)

    /**
     * Turns the Kotlin class into its Java class for api.
     */
    override fun <T : ApiService> create(apiServiceClass: KClass<T>): T = api(apiServiceClass.java)
}
