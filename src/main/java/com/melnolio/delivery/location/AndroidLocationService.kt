/*
 * Adds Android platform checks on top of the base service's state and supplies the location update
 * stream. A Fine state from the base is refined further: it becomes an unresolvable error if the
 * "fused" provider is missing, or a resolvable LocationNotEnabled if system location is off.
 * Resolving that state opens the system location settings through a launcher that exists only
 * between registerForActivityResult and unregisterForActivityResult. When the settings screen
 * returns, the pending state is completed.
 */
package com.melnolio.delivery.location

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.text.format.DateUtils
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.getSystemService
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.atomic.AtomicInteger

class AndroidLocationService(context: Context) : BaseLocationService(context) {
    private var locationSettingsLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * requireNotNull throws IllegalArgumentException here, at construction, if the system service
     * is unavailable.
     */
    private val locationManager = requireNotNull(context.getSystemService<LocationManager>())
    private val fusedProvider = "fused"

    override fun registerForActivityResult(caller: ActivityResultCaller) {
        super.registerForActivityResult(caller)

        // Drops any earlier launcher so that registering again with a new caller leaves only one
        // launcher registered.
        locationSettingsLauncher?.unregister()
        locationSettingsLauncher = caller.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            val state = state.value
            // The result code is ignored, so any return from settings counts. complete() only
            // succeeds if this state actually launched settings.
            if (state is LocationNotEnabled) {
                state.complete()
            }
        }
    }

    override fun unregisterForActivityResult() {
        super.unregisterForActivityResult()

        locationSettingsLauncher?.unregister()
        locationSettingsLauncher = null
    }

    override suspend fun buildState(): LocationService.State {
        val commonState = super.buildState()
        // Only a Fine base state is checked further. Every other base state is returned unchanged.
        if (commonState != LocationService.State.Fine) return commonState

        return when {
            // The provider is checked first, so no settings prompt is offered when turning
            // location on could not help.
            !LocationManagerCompat.hasProvider(locationManager, fusedProvider) -> LocationService.State.UnresolvableError
            !LocationManagerCompat.isLocationEnabled(locationManager) -> LocationNotEnabled()
            else -> LocationService.State.Fine
        }
    }

    private fun openLocationSettings(): Boolean {
        // Returns false when no launcher is registered, meaning before registerForActivityResult
        // or after unregisterForActivityResult.
        val launcher = locationSettingsLauncher ?: return false

        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)

        return try {
            launcher.launch(intent)
            true
        } catch (_: ActivityNotFoundException) {
            false
        }
    }

    override fun locationUpdates(): Flow<Location> {
        // limitedParallelism(1) runs listener callbacks one at a time, so fixes are sent into the
        // flow in arrival order.
        val executor = Dispatchers.Default.limitedParallelism(1).asExecutor()
        return locationManager.locationUpdates(fusedProvider, buildLocationRequest(), executor)
    }

    private fun buildLocationRequest(): LocationRequestCompat {
        // The preferred interval is 10 000 ms, and fixes may arrive as often as every 5 000 ms.
        return LocationRequestCompat.Builder(10 * DateUtils.SECOND_IN_MILLIS)
            .setMinUpdateIntervalMillis(5 * DateUtils.SECOND_IN_MILLIS)
            .setQuality(LocationRequestCompat.QUALITY_HIGH_ACCURACY)
            .build()
    }

    /**
     * A one-way status makes settings open at most once per instance; any later resolve() call
     * returns false. The instance counts as completed only after a launch followed by complete().
     */
    private inner class LocationNotEnabled :
        LocationService.State.ResolvableError,
        BaseLocationService.Completable {
        // 0 = not started, 1 = settings screen opened, 3 = finished
        private val status = AtomicInteger(INITIAL)

        override fun resolve(activity: Activity): Boolean {
            if (status.compareAndSet(INITIAL, LAUNCHED)) {
                return openLocationSettings()
            }

            return false
        }

        override fun isCompleted(): Boolean {
            return status.get() == COMPLETED
        }

        override fun complete(): Boolean {
            // Returns false if settings were never launched or the state is already completed.
            return status.compareAndSet(LAUNCHED, COMPLETED)
        }
    }
}
