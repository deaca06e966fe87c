/*
 * Holds network timing settings from remote config as seconds stored in Doubles and exposes them
 * as Durations. Defaults apply when the remote value is missing.
 */
package com.melnolio.delivery.network

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.remoteconfig.RemoteKey
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use,
 * keeping defaults for absent keys.
 */
data class LowQualityInternetSettings(
    @SerializedName("reachability_check_interval")
    private val reachabilityCheckIntervalInSeconds: Double = 5.0,
    @SerializedName("reachability_check_timeout")
    private val reachabilityCheckTimeoutInSeconds: Double = 0.5,
    @SerializedName("request_timeout")
    private val requestTimeoutInSeconds: Double = 5.0,
) {

    val reachabilityCheckInterval: Duration
        get() = reachabilityCheckIntervalInSeconds.seconds

    /**
     * Fractional seconds are kept, so the 0.5 default becomes 500 milliseconds.
     */
    val reachabilityCheckTimeout: Duration
        get() = reachabilityCheckTimeoutInSeconds.seconds

    val requestTimeout: Duration
        get() = requestTimeoutInSeconds.seconds

    companion object {
        val DEFAULT = LowQualityInternetSettings()
        val REMOTE_KEY = RemoteKey<LowQualityInternetSettings>("low_quality_internet_settings")
    }
}

/**
 * Used when remote config returns null for the key.
 */
fun LowQualityInternetSettings?.orDefault(): LowQualityInternetSettings {
    return this ?: LowQualityInternetSettings.DEFAULT
}
