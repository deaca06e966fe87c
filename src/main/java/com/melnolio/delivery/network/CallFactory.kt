/*
 * Wraps an OkHttp Call.Factory so that each new call reads the RequestTag from its request,
 * reports the start to it and sets the call's overall timeout from the tag. Untagged requests pass
 * through unchanged.
 */
package com.melnolio.delivery.network

import com.melnolio.delivery.remoteconfig.RemoteConfig
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Request

internal class CallFactory(
    private val delegate: Call.Factory,
    private val remoteConfig: RemoteConfig,
) : Call.Factory {

    /**
     * Re-read from remote config on every access, so ByConfig timeouts follow the current config
     * value.
     */
    private val lowQualityInternetSettings: LowQualityInternetSettings
        get() = remoteConfig.get(LowQualityInternetSettings.REMOTE_KEY).orDefault()

    override fun newCall(request: Request): Call {
        val requestTag = request.tag(RequestTag::class.java).also { it?.onCallStart() }

        return delegate.newCall(request).also {
            requestTag?.let { tag -> it.applyCallTimeout(tag.callTimeout) }
        }
    }

    private fun Call.applyCallTimeout(callTimeout: CallTimeout) {
        val timeout = when (callTimeout) {
            // ByClient keeps whatever call timeout the delegate's client already set.
            CallTimeout.ByClient -> return
            CallTimeout.ByConfig -> lowQualityInternetSettings.requestTimeout
            is CallTimeout.Fixed -> callTimeout.duration
        }

        // The Duration is passed as whole nanoseconds so no precision is lost in the conversion.
        timeout().timeout(timeout.inWholeNanoseconds, TimeUnit.NANOSECONDS)
    }
}
