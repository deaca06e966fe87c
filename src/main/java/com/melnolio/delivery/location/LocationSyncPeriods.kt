/*
 * Remote-config payload that holds one sync period each for the idle, on-shift and on-break
 * states.
 */
package com.melnolio.delivery.location

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.remoteconfig.RemoteKey

data class LocationSyncPeriods(
    @SerializedName("idle") val idle: Long = 3 * 60,
    @SerializedName("on_shift") val onShift: Long = 30,
    @SerializedName("on_break") val onBreak: Long = 3 * 60,
) {
    companion object {
        /**
         * Key under which remote config supplies and deserializes this class.
         */
        val REMOTE_KEY: RemoteKey<LocationSyncPeriods> = RemoteKey(
            "location_sync_periods",
            LocationSyncPeriods::class,
        )
    }
}
