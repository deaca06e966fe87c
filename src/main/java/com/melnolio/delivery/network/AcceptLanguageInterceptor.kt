/*
 * OkHttp interceptor that adds an Accept-Language header from the device's default locale unless
 * the request already has one.
 */
package com.melnolio.delivery.network

import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AcceptLanguageInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // A header the caller set wins, so such requests pass through unchanged.
        if (request.header("Accept-Language") != null) {
            return chain.proceed(request)
        }

        val languageTag = Locale.getDefault().toLanguageTag()
        val requestWithAcceptLanguage = request.newBuilder()
            .header("Accept-Language", languageTag)
            .build()
        return chain.proceed(requestWithAcceptLanguage)
    }
}
