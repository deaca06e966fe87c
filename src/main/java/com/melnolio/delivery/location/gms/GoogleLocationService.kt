/*
 * Extends the base location service with fused-provider location updates and a device
 * location-settings check. buildState first takes the base permission state. Only when that is
 * Fine does it ask the settings client whether the shared location request can be met. A
 * resolvable failure becomes a ResolvableError that can launch the system settings dialog through
 * a launcher registered with an ActivityResultCaller. The dialog's result completes that error
 * and, on RESULT_OK, calls updateState. Without a prior registerForActivityResult call, no dialog
 * can be launched.
 */
package com.melnolio.delivery.location.gms

import android.app.Activity
import android.content.Context
import android.location.Location
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.Granularity
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.melnolio.delivery.location.BaseLocationService
import com.melnolio.delivery.location.BaseLocationService.Completable
import com.melnolio.delivery.location.LocationService
import com.melnolio.delivery.location.LocationService.State
import com.melnolio.delivery.location.LocationService.State.Fine
import com.melnolio.delivery.location.LocationService.State.UnresolvableError
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await
import timber.log.Timber

class GoogleLocationService(private val context: Context) : BaseLocationService(context) {

    /**
     * Null until registerForActivityResult runs, and null again after unregisterForActivityResult;
     * startErrorResolution reads it to decide whether a dialog can be shown.
     */
    private var apiErrorResolutionLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    override fun registerForActivityResult(caller: ActivityResultCaller) {
        super.registerForActivityResult(caller)
        // Drops the launcher from any earlier caller, so only the latest registration holds one.
        apiErrorResolutionLauncher?.unregister()
        apiErrorResolutionLauncher = caller.registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            apiErrorResolutionCallback()
        )
    }

    override fun unregisterForActivityResult() {
        super.unregisterForActivityResult()
        apiErrorResolutionLauncher?.unregister()
        apiErrorResolutionLauncher = null
    }

    override fun locationUpdates(): Flow<Location> {
        // Default limited to one thread at a time, so the listener callbacks run one after another
        // in order.
        val dispatcher = Dispatchers.Default.limitedParallelism(1)
        val locationProvider = LocationServices.getFusedLocationProviderClient(context)
        return locationProvider.locationUpdates(buildLocationRequest(), dispatcher.asExecutor())
    }

    /**
     * Targets an update every 10 s and accepts updates as often as every 5 s, at high accuracy
     * with fine granularity. The settings check reuses this same request, so changing it also
     * changes what the settings must satisfy.
     */
    private fun buildLocationRequest(): LocationRequest = LocationRequest.Builder(10_000L)
        .setMinUpdateIntervalMillis(5_000)
        .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
        .setGranularity(Granularity.GRANULARITY_FINE)
        .setWaitForAccurateLocation(true)
        .build()

    private fun buildLocationSettingsRequest(): LocationSettingsRequest =
        LocationSettingsRequest.Builder().addLocationRequest(buildLocationRequest()).build()

    override suspend fun buildState(): State {
        return when (val locationPermissionState = super.buildState()) {
            is Fine -> {
                try {
                    val settingsClient = LocationServices.getSettingsClient(context)
                    val settingsRequest = buildLocationSettingsRequest()
                    // await throws when the device settings cannot satisfy the request.
                    // ResolvableApiException is a subclass of ApiException, so its catch must stay
                    // first or resolvable cases would turn into UnresolvableError.
                    settingsClient.checkLocationSettings(settingsRequest).await()
                    Fine
                } catch (exception: ResolvableApiException) {
                    ResolvableError(exception)
                } catch (exception: ApiException) {
                    UnresolvableError
                }
            }

            else -> locationPermissionState
        }
    }

    private fun startErrorResolution(exception: ResolvableApiException): Boolean {
        // Returns false without launching when no launcher is registered.
        val apiErrorLauncher = apiErrorResolutionLauncher ?: return false

        val resolution = exception.resolution
        val request = IntentSenderRequest.Builder(resolution).build()
        apiErrorLauncher.launch(request)
        return true
    }

    private fun apiErrorResolutionCallback(): ActivityResultCallback<ActivityResult> {
        return ActivityResultCallback<ActivityResult> { result ->
            Timber.d(result.toString())
            // Any result, including a cancelled dialog, completes a launched ResolvableError. Only
            // RESULT_OK leads to updateState, so after a cancel nothing here replaces the
            // completed error as the current state.
            val value = state.value
            if (value is ResolvableError) {
                value.complete()
            }
            if (result.resultCode == Activity.RESULT_OK) {
                updateState()
            }
        }
    }

    /**
     * Declared inner so that resolve can reach the outer launcher. Its status only moves forward
     * through compare-and-set, from INITIAL to LAUNCHED to COMPLETED. As a result, resolve
     * launches at most once per error instance, and complete succeeds only after that launch.
     */
    private inner class ResolvableError(val exception: ResolvableApiException) :
        State.ResolvableError, Completable {
        // 0 = not started, 1 = resolution pending, 3 = completed
        private val status: AtomicInteger = AtomicInteger(INITIAL)

        override fun isCompleted(): Boolean {
            return status.get() == COMPLETED
        }

        override fun complete(): Boolean {
            return status.compareAndSet(LAUNCHED, COMPLETED)
        }

        override fun resolve(activity: Activity): Boolean {
            // A repeated call, even a concurrent one, fails the compare-and-set and returns false
            // without launching a second dialog.
            if (status.compareAndSet(INITIAL, LAUNCHED)) {
                return startErrorResolution(exception)
            }
            return false
        }
    }
}
