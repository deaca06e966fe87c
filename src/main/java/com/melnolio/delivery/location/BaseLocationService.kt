/*
 * Tracks whether location permissions are granted and streams device locations into lastLocation.
 * A process-wide resume hook and permission results both push a signal into a one-slot trigger,
 * and a single collector rebuilds the state from it. Subclasses supply locationUpdates(), which is
 * collected only while the state is Fine and _lastLocation.isActive() emits true. A launcher must
 * be registered through registerForActivityResult before MissingPermissions.request can show a
 * prompt. MissingPermissions moves atomically through the INITIAL, LAUNCHED, DENIED and COMPLETED
 * codes.
 */
package com.melnolio.delivery.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.melnolio.delivery.util.flow.isActive
import com.melnolio.delivery.util.platform.isPermissionDenied
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger

abstract class BaseLocationService(private val context: Context) : LocationService {

    /**
     * SupervisorJob keeps a failure in one launched coroutine from cancelling the other collectors
     * in this scope.
     */
    protected val scope = CoroutineScope(SupervisorJob())

    protected val preciseLocationPermissions = listOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
    )

    private var permissionsRequestLauncher: ActivityResultLauncher<Array<String>>? = null

    /**
     * With one extra slot and DROP_OLDEST, tryEmit never suspends and always succeeds, and bursts
     * of triggers collapse into at most one pending rebuild. Because replay is 0, a trigger
     * emitted before the collector subscribes is lost.
     */
    private val stateUpdateTrigger = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    final override val state = MutableStateFlow<LocationService.State>(LocationService.State.Unknown)

    internal val _lastLocation = MutableStateFlow<Location?>(null)
    final override val lastLocation = _lastLocation.asStateFlow()

    init {
        // Rebuild the state every time the app comes to the foreground
        scope.launch {
            // This block runs on every transition to RESUMED, so permission changes made in system
            // settings are seen when the user returns.
            ProcessLifecycleOwner.get()
                .repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    updateState()
                }
        }

        // collect handles one trigger at a time, so onUpdateState never overlaps itself.
        scope.launch {
            stateUpdateTrigger
                .collect { onUpdateState() }
        }

        // Collect location updates only while the state is Fine and the last location flow is active
        scope.launch {
            // distinctUntilChanged stops collectLatest from restarting on repeated true values. A
            // change to false cancels the running locationUpdates() collection.
            state.map { it is LocationService.State.Fine }
                .combine(_lastLocation.isActive()) { fine, active -> fine && active }
                .distinctUntilChanged()
                .collectLatest {
                    if (it) {
                        // The last emitted location stays in _lastLocation after collection stops.
                        locationUpdates()
                            .collect(_lastLocation)
                    }
                }
        }
    }

    override fun registerForActivityResult(caller: ActivityResultCaller) {
        // The earlier launcher is unregistered first, so only the newest caller's launcher is
        // kept.
        permissionsRequestLauncher?.unregister()

        permissionsRequestLauncher = caller.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            permissionsRequestCallback()
        )
    }

    override fun unregisterForActivityResult() {
        permissionsRequestLauncher?.unregister()
        permissionsRequestLauncher = null
    }

    protected fun updateState() {
        stateUpdateTrigger.tryEmit(Unit)
    }

    protected open suspend fun onUpdateState() {
        val newState = buildState()
        // Example: the current state is MissingPermissions(LAUNCHED) and the rebuilt state is
        // MissingPermissions(INITIAL). Both have the same class and the current one is not
        // completed, so it is kept and a pending prompt is not reset when the app resumes.
        state.update { if (shouldReplaceState(it, newState)) newState else it }
    }

    protected open suspend fun buildState(): LocationService.State = if (areAllPermissionGranted()) {
        LocationService.State.Fine
    } else {
        MissingPermissions(INITIAL)
    }

    /**
     * Any other class pair, or a non-Completable current state, is always replaced.
     */
    protected open fun shouldReplaceState(currentState: LocationService.State, newState: LocationService.State) =
        if (currentState is Completable && currentState.javaClass == newState.javaClass) {
            currentState.isCompleted()
        } else {
            true
        }

    abstract fun locationUpdates(): Flow<Location>

    /**
     * Returns false when there is nothing to ask for or no launcher is registered, and true once a
     * prompt has been launched.
     */
    private fun requestPermissions(permissions: Collection<String>): Boolean {
        if (permissions.isEmpty()) {
            return false
        }

        val launcher = permissionsRequestLauncher ?: return false
        launcher.launch(permissions.toTypedArray())
        return true
    }

    protected fun areAllPermissionGranted(): Boolean =
        buildPermissionsToRequest().isEmpty()

    /**
     * Foreground location is requested first, together with notifications on Android 13 and above.
     * Background location comes next on Android 10 and above, then notifications alone. An empty
     * list means all permissions are granted, which buildState turns into Fine.
     */
    protected open fun buildPermissionsToRequest(): List<String> =
        mutableListOf<String>().apply {
            if (preciseLocationPermissions.any { context.isPermissionDenied(it) }) {
                if (isPostNotificationsPermissionDenied()) {
                    add(Manifest.permission.POST_NOTIFICATIONS)
                }
                addAll(preciseLocationPermissions)
            } else if (isAccessBackgroundLocationPermissionDenied()) {
                add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            } else if (isPostNotificationsPermissionDenied()) {
                add(Manifest.permission.POST_NOTIFICATIONS)
            }
        }.toList()

    private fun isPostNotificationsPermissionDenied() =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            context.isPermissionDenied(Manifest.permission.POST_NOTIFICATIONS)

    private fun isAccessBackgroundLocationPermissionDenied() =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            context.isPermissionDenied(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    /**
     * An empty result map counts as a refusal, like any false entry.
     */
    private fun permissionsRequestCallback(): ActivityResultCallback<Map<String, Boolean>> = ActivityResultCallback {
        Timber.d("$it")

        // After completion, the next rebuild may replace the state with a new MissingPermissions
        // for the next step, such as background location.
        if (!it.isEmpty() && !it.containsValue(false)) {
            (state.value as? MissingPermissions)
                ?.complete()
            updateState()
        } else {
            state.update { state ->
                if (state is MissingPermissions) {
                    // A DENIED state makes the next request open app settings instead of a prompt.
                    MissingPermissions(DENIED)
                } else {
                    state
                }
            }
        }
    }

    /**
     * Returns false when the current state is not a T, or when T.complete() refuses the
     * transition.
     */
    protected inline fun <reified T> complete(): Boolean
            where T : LocationService.State, T : Completable =
        (state.value as? T)
            ?.complete()
            ?: false

    /**
     * Status codes for MissingPermissions.
     */
    protected companion object {

        const val INITIAL = 0

        const val LAUNCHED = 1

        const val DENIED = 2

        const val COMPLETED = 3
    }

    interface Completable {

        fun complete(): Boolean

        fun isCompleted(): Boolean
    }

    protected inner class MissingPermissions(status: Int) :
        LocationService.State.MissingPermissions,
        Completable {

        /**
         * Transitions use compareAndSet, so among competing callers only one wins a given change.
         */
        private val status = AtomicInteger(status)

        override fun isCompleted(): Boolean =
            status.get() == COMPLETED

        /**
         * Only LAUNCHED or DENIED can complete. The compare fails if another thread changed the
         * status after the read.
         */
        override fun complete(): Boolean {
            val current = status.get()

            return (current == LAUNCHED || current == DENIED) &&
                status.compareAndSet(current, COMPLETED)
        }

        // After a denial the user is sent to the app's system settings instead of a new prompt
        override fun request(activity: Activity): Boolean =
            if (status.compareAndSet(DENIED, COMPLETED)) {
                // The state is now COMPLETED, so the next rebuild may replace it. The method
                // returns false because no prompt was launched.
                val uri = Uri.fromParts("package", activity.packageName, null)
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                }
                activity.startActivity(intent)
                false
            } else if (status.compareAndSet(INITIAL, LAUNCHED)) {
                // Only the first call from INITIAL launches a prompt. If requestPermissions
                // returns false, the status still stays LAUNCHED.
                requestPermissions(buildPermissionsToRequest())
            } else {
                false
            }

        override fun shouldShowRationale(activity: Activity): Boolean =
            if (status.get() == DENIED) {
                true
            } else {
                val permissionsToRequest = buildPermissionsToRequest()

                // On Android 11 and above, a pending background-location request always reports
                // that a rationale is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION in permissionsToRequest
                ) {
                    true
                } else {
                    permissionsToRequest.any {
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
                    }
                }
            }
    }
}
