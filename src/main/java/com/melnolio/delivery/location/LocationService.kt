/*
 * Contract for a location source that publishes its readiness as a State flow and the latest fix
 * as a nullable flow. Callers attach an ActivityResultCaller so that resolution steps can launch
 * screens. States that need user action expose methods that take an Activity.
 */
package com.melnolio.delivery.location

import android.app.Activity
import android.location.Location
import androidx.activity.result.ActivityResultCaller
import kotlinx.coroutines.flow.StateFlow

interface LocationService {
    val state: StateFlow<State>
    val lastLocation: StateFlow<Location?>

    fun registerForActivityResult(caller: ActivityResultCaller)
    fun unregisterForActivityResult()

    sealed interface State {
        data object Unknown : State
        data object UnresolvableError : State
        interface ResolvableError : State {
            /**
             * Returns whether a resolution step was started.
             */
            fun resolve(activity: Activity): Boolean
        }

        interface MissingPermissions : State {
            fun shouldShowRationale(activity: Activity): Boolean
            fun request(activity: Activity): Boolean
        }

        data object Fine : State
    }
}
