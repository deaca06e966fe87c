package com.melnolio.delivery.data.api

import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.dev.networklogger.NetworkLogger
import com.melnolio.delivery.network.AcceptLanguageInterceptor
import com.melnolio.delivery.network.RequestTagInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Base client of all APIs: Accept-Language, the offline detection of tagged requests and, in
 * development builds, the network log of the dev menu.
 */
class OkHttpClientFactory(
    private val appConfig: AppConfig,
    private val requestTagInterceptor: RequestTagInterceptor,
) {
    fun create(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(AcceptLanguageInterceptor())
        .addInterceptor(requestTagInterceptor)
        .apply {
            if (appConfig.isDevelopment) {
                addInterceptor(HttpLoggingInterceptor(NetworkLogger::log).setLevel(HttpLoggingInterceptor.Level.BASIC))
            }
        }
        .build()
}
