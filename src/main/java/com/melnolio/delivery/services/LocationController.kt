/*
 * Decides from the signed-in user's current or next shift and remotely configured sync periods
 * whether, and how often, the device location is sent to the backend. Both sources are combined
 * into one shared tracking period. A boolean view of that period starts or stops
 * LocationTrackingService. A separate loop waits for a location, uploads it and sleeps for the
 * period. All collectors are launched from the constructor into a scope owned by the instance.
 */
package com.melnolio.delivery.services

import android.content.Context
import android.location.Location
import android.os.Build
import android.os.PowerManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.TrackingRepository
import com.melnolio.delivery.location.LocationService
import com.melnolio.delivery.location.LocationSyncPeriods
import com.melnolio.delivery.location.awaitLastLocation
import com.melnolio.delivery.remoteconfig.RemoteConfig
import com.melnolio.delivery.services.analytics.events.ApiLocationRequestEvent
import com.melnolio.delivery.shifts.models.Shift
import com.melnolio.delivery.shifts.services.ShiftsController
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import timber.log.Timber

internal class LocationController(
    private val context: Context,
    private val remoteConfig: RemoteConfig,
    private val authRepository: AuthRepository,
    private val locationService: LocationService,
    private val analytics: Analytics,
    private val shiftsController: ShiftsController,
    private val trackingRepository: TrackingRepository,
) {

    /**
     * SupervisorJob keeps a failure in one launched collector from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob())

    /**
     * Every carries the upload interval; Never means no uploads and the tracking service stopped.
     */
    sealed interface LocationTrackingPeriod {

        data class Every(
            val duration: Duration,
        ) : LocationTrackingPeriod

        data object Never : LocationTrackingPeriod
    }

    /**
     * Recomputed only when either source emits, not as the clock advances. distinctUntilChanged
     * compares by data class equality, so shift updates that map to the same period do not restart
     * the upload loop. Lazily with replay 1 starts upstream on the first subscriber and hands
     * later subscribers the latest value.
     */
    private val locationTrackingPeriod = combine(
        currentOrNextShift(),
        locationSyncPeriods(),
        ::buildLocationTrackingPeriod,
    )
        .distinctUntilChanged()
        .shareIn(scope, SharingStarted.Lazily, replay = 1)

    init {
        // Collapsing to a boolean means a switch between two Every durations neither stops nor
        // restarts the service.
        val isTrackingFlow = locationTrackingPeriod
            .map { it !is LocationTrackingPeriod.Never }
            .distinctUntilChanged()
            .shareIn(scope, SharingStarted.Lazily, replay = 1)

        scope.launch {
            isTrackingFlow.collectLatest { isTracking ->
                if (isTracking) {
                    // collectLatest cancels this collection as soon as tracking turns off.
                    locationService.lastLocation.collect { location ->
                        Timber.d("lastLocation=$location")
                    }
                }
            }
        }

        // Runs on the main thread, where the process lifecycle is read and observed.
        scope.launch(Dispatchers.Main) {
            isTrackingFlow.collectLatest { isTracking ->
                setLocationTrackingServiceState(isTracking)
            }
        }

        scope.launch {
            locationTrackingPeriod.collectLatest { trackingPeriod ->
                Timber.tag("LocationController").d("trackingPeriod=$trackingPeriod")

                when (trackingPeriod) {
                    is LocationTrackingPeriod.Every -> trackLocation(trackingPeriod)
                    LocationTrackingPeriod.Never -> { /* do nothing */ }
                }
            }
        }
    }

    /**
     * On API 31 and later, a start while the process is below RESUMED happens only when the app
     * ignores battery optimizations. Otherwise the start waits until the app is resumed.
     */
    private suspend fun setLocationTrackingServiceState(isTracking: Boolean) {
        if (isTracking) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val lifecycle = ProcessLifecycleOwner.get()
                if (lifecycle.lifecycle.currentState < Lifecycle.State.RESUMED) {
                    val powerManager = requireNotNull(ContextCompat.getSystemService(context, PowerManager::class.java))
                    val isIgnoringBatteryOptimizations = powerManager
                        .isIgnoringBatteryOptimizations(context.packageName)
                    if (isIgnoringBatteryOptimizations) {
                        startLocationTrackingService()
                    }
                }

                // Suspends until collectLatest cancels it on the next isTracking value. Start is
                // called again on every return to RESUMED, so repeated starts must be harmless.
                lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    startLocationTrackingService()
                }
            } else {
                startLocationTrackingService()
            }
        } else {
            stopLocationTrackingService()
        }
    }

    private fun startLocationTrackingService() {
        // Failures go to Crashlytics instead of propagating, so the collector survives them.
        runCatching { LocationTrackingService.start(context, true) }
            .onFailure { Firebase.crashlytics.recordException(it) }
    }

    private fun stopLocationTrackingService() {
        runCatching { LocationTrackingService.stop(context) }
            .onFailure { Firebase.crashlytics.recordException(it) }
    }

    /**
     * Cases are checked in order: no shift or finished, resting, working, then starting within two
     * hours. Sync periods are seconds, so onShift = 30 gives Every(30s). For a shift starting at
     * 14:00, at 12:30 the threshold 12:00 is already past, giving idle; at 11:30 it gives Never.
     */
    private fun buildLocationTrackingPeriod(
        shift: Shift?,
        locationSyncPeriods: LocationSyncPeriods,
    ): LocationTrackingPeriod {
        return when {
            shift == null -> LocationTrackingPeriod.Never
            shift.isFinished -> LocationTrackingPeriod.Never

            shift.isResting() -> {
                LocationTrackingPeriod.Every(locationSyncPeriods.onBreak.toDuration(DurationUnit.SECONDS))
            }

            shift.isWorking() -> {
                LocationTrackingPeriod.Every(locationSyncPeriods.onShift.toDuration(DurationUnit.SECONDS))
            }

            // check if shift begins soon
            shift.startAt.minusHours(2).isBeforeNow -> {
                LocationTrackingPeriod.Every(locationSyncPeriods.idle.toDuration(DurationUnit.SECONDS))
            }

            else -> LocationTrackingPeriod.Never
        }
    }

    private fun currentOrNextShift(): Flow<Shift?> {
        // Signing out yields a null shift, hence Never, and flatMapLatest drops the shifts
        // subscription.
        return authRepository.isAuthorized().flatMapLatest { isAuthorized ->
            if (isAuthorized) {
                shiftsController.shiftsInfo.map { shiftsInfo -> shiftsInfo?.currentOrNext?.shift }
            } else {
                flowOf(null)
            }
        }
    }

    private fun locationSyncPeriods(): Flow<LocationSyncPeriods> {
        // LocationSyncPeriods() is passed as the default value for this key.
        return remoteConfig.observe(LocationSyncPeriods.REMOTE_KEY) { LocationSyncPeriods() }
    }

    /**
     * Returns Nothing because it ends only by cancellation, when collectLatest receives a new
     * period. The delay starts after each upload, so uploads are spaced by the duration plus
     * location wait and request time.
     */
    private suspend fun trackLocation(every: LocationTrackingPeriod.Every): Nothing {
        while (true) {
            sendLastLocation(locationService.awaitLastLocation())
            delay(every.duration)
        }
    }

    private suspend fun sendLastLocation(location: Location) {
        // The analytics event is posted only after locationUpdate returns without throwing.
        runCatching {
            trackingRepository.locationUpdate(location.latitude, location.longitude)
            analytics.post(ApiLocationRequestEvent())
        }.onFailure { coroutineContext.ensureActive() }
    }
}
