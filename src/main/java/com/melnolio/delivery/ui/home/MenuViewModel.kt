/*
 * Backs the home menu screen. It exposes the app version, the courier state, a display name built
 * from the stored profile and the next shift as state values, and it starts or finishes a shift
 * break in the view model scope. Both break actions share one loading flag, which is set before
 * the coroutine launches and cleared in finally. Failures in those actions become banners and are
 * not rethrown. The remaining methods only post analytics events, and logout posts its event
 * before calling the auth repository.
 */
package com.melnolio.delivery.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.appconfig.appVersion
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.PreferencesProvider
import com.melnolio.delivery.data.Profile
import com.melnolio.delivery.data.SupervisorRepository
import com.melnolio.delivery.orders.extensions.banner
import com.melnolio.delivery.preferences.mapStateIn
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.services.analytics.events.CallTheSupervisor
import com.melnolio.delivery.services.analytics.events.TrackEvent
import com.melnolio.delivery.services.analytics.events.TrackEvents
import com.melnolio.delivery.shifts.analytics.ShiftEvent
import com.melnolio.delivery.shifts.services.ShiftInfo
import com.melnolio.delivery.shifts.services.ShiftsController
import com.melnolio.delivery.ui.order.CourierState
import com.melnolio.delivery.ui.order.CourierStateProvider
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.text.toLocalizedString
import com.melnolio.delivery.util.flow.mapStateIn
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.WhileSubscribed
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

class MenuViewModel(
    appConfig: AppConfig,
    private val analytics: Analytics,
    preferenceProvider: PreferencesProvider,
    private val authRepository: AuthRepository,
    private val shiftsController: ShiftsController,
    private val supervisorRepository: SupervisorRepository,
    courierStateProvider: CourierStateProvider,
) : ViewModel() {

    val appVersion: String = appConfig.appVersion
    val courierState: StateFlow<CourierState> = courierStateProvider.state

    /**
     * Written only inside this class and shared by both break actions; callers read it through the
     * read-only isLoading.
     */
    private var _isLoading: MutableState<Boolean> = mutableStateOf(false)
    val isLoading: State<Boolean> = _isLoading

    /**
     * WhileSubscribed(5.seconds) keeps the upstream collected for five seconds after the last
     * subscriber leaves, so a short gap does not restart it.
     */
    val profileName: StateFlow<LocalizedString> =
        preferenceProvider.profile().mapStateIn(viewModelScope, SharingStarted.WhileSubscribed(5.seconds), ::buildProfileName)

    /**
     * Null when shiftsInfo is null; otherwise its next value, which may itself be null.
     */
    val nextShiftInfo: StateFlow<ShiftInfo?> =
        shiftsController.shiftsInfo.mapStateIn(viewModelScope, SharingStarted.WhileSubscribed(5.seconds)) { it?.next }

    /**
     * Both parts are trimmed first. For example, first "Ann " with last null gives "Ann", first "
     * " with last "Lee" gives "Lee", and both present go through the full_name resource. If both
     * are blank, the result is the empty trimmed first name.
     */
    private fun buildProfileName(profile: Profile): LocalizedString {
        val firstName = profile.firstName.trim()
        val lastName = profile.lastName?.trim().orEmpty()
        return when {
            lastName.isEmpty() -> firstName.toLocalizedString()
            firstName.isEmpty() -> lastName.toLocalizedString()
            else -> LocalizedString.resource(R.string.full_name, firstName, lastName)
        }
    }

    /**
     * Unlike the break actions, any exception from the repository reaches the caller.
     */
    suspend fun getSupervisorPhoneNumber(): String {
        return supervisorRepository.getSupervisorPhone()
    }

    fun startShiftBreak() {
        // Set on the calling thread before launch, so the flag is already true when this function
        // returns.
        _isLoading.value = true
        viewModelScope.launch {
            try {
                shiftsController.startShiftBreak()
                analytics.post(ShiftEvent.RestingStarted(true))
            } catch (e: Throwable) {
                // banner() may return null, and then the failure is not shown.
                e.banner()?.post()
            } finally {
                // Runs after success, failure or cancellation, so the flag is cleared in every
                // case.
                _isLoading.value = false
            }
        }
    }

    fun finishShiftBreak() {
        _isLoading.value = true
        viewModelScope.launch {
            try {
                shiftsController.finishShiftBreak()
                // Posted only if finishShiftBreak returned without throwing.
                analytics.post(ShiftEvent.RestingStarted(false))
            } catch (e: Throwable) {
                e.banner()?.post()
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun logout() {
        // Tracked before logout so the event is posted while the session still exists.
        trackLogout()
        authRepository.logout()
    }

    fun trackViewRestingStartedActionsScreen() {
        analytics.post(ShiftEvent.ViewRestingStartedActionsScreen49())
    }

    fun trackClickToCancelRestingStarted() {
        analytics.post(ShiftEvent.ClickToCancelRestingStarted50())
    }

    fun trackClickToRestingStarted() {
        analytics.post(ShiftEvent.ClickToRestingStarted51())
    }

    fun trackClickToRestingEnded() {
        analytics.post(ShiftEvent.ClickToRestingEnded53())
    }

    fun trackNavigateToOrdersHistory() {
        analytics.post(TrackEvent(TrackEvents.VIEW_SHIFT))
    }

    fun trackCallSupervisor() {
        analytics.post(CallTheSupervisor(CallTheSupervisor.Screen.BLACK_SECTION))
    }

    private fun trackLogout() {
        analytics.post(TrackEvent(TrackEvents.LOGGED_OUT))
    }
}
