/*
 * Passes requests on unchanged; on IOException, if the RequestTag opts in via
 * goOfflineOnCallFailure and the failure is a call timeout or network error, it calls forceOffline
 * on the Koin-provided HealthStatusObserver, then always rethrows the exception.
 */
package com.melnolio.delivery.network

import java.io.IOException

import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.Response

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class RequestTagInterceptor : Interceptor, KoinComponent {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            return chain.proceed(request)
        } catch (e: IOException) {
            val requestTag = request.tag(RequestTag::class.java)
            if (requestTag != null &&
                requestTag.goOfflineOnCallFailure &&
                (isCallTimeout(chain.call(), requestTag) || e.isNetworkError)
            ) {
                get<HealthStatusObserver>().forceOffline()
            }
            throw e
        }
    }

    // A cancelled call that ran at least as long as its timeout is treated as timed out.
    private fun isCallTimeout(call: Call, requestTag: RequestTag): Boolean {
        val timeout = call.timeout().timeoutNanos()
        val took = System.nanoTime() - requestTag.startTimeNanos
        // For example, a 10 s timeout is 10_000_000_000 ns, so a cancelled call that took 12 s
        // counts and one that took 3 s does not.
        return call.isCanceled() && (timeout <= took)
    }
}
