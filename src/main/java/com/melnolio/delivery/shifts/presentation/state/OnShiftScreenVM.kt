/*
 * Holds UI state for an active-shift screen: the current shift's end time, an optional error
 * banner and a busy flag. startBreak asks ShiftsController to start a break. On success it posts a
 * resting-started analytics event; on failure it shows a localized error banner. The other methods
 * only post view and click analytics events.
 */
package com.melnolio.delivery.shifts.presentation.state

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.shifts.analytics.ShiftEvent
import com.melnolio.delivery.shifts.extensions.getLocalizedText
import com.melnolio.delivery.shifts.services.ShiftsController
import com.melnolio.delivery.ui.component.BannerData
import com.melnolio.delivery.ui.component.BannerType
import com.melnolio.delivery.util.flow.mapStateIn

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.WhileSubscribed
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import org.joda.time.DateTime

internal class OnShiftScreenVM(
    private val shiftsController: ShiftsController,
    private val analytics: Analytics,
) : ViewModel() {

    /**
     * Derived from the controller's shift info with a WhileSubscribed policy that has a
     * five-second stop timeout.
     */
    val shiftEndAt: StateFlow<DateTime?> = shiftsController.shiftsInfo.mapStateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5.seconds)
    ) {
        // Null when there is no shift info or no current shift.
        it?.currentShift?.endAt
    }
    var bannerData: MutableState<BannerData?> = mutableStateOf(null)
    var inProgress by mutableStateOf(false)


    fun startBreak() {
        // Guards against repeated taps: a second call while a request is running returns without
        // launching anything.
        if (inProgress) return else inProgress = true
        viewModelScope.launch {
            try {
                runCatching {
                    shiftsController.startShiftBreak()
                    // Reached only if startShiftBreak returns without throwing, so the event marks
                    // a successful start.
                    trackRestingStarted()
                }.onFailure {
                    // runCatching also catches cancellation, so this rethrows it and no error
                    // banner appears for a cancelled coroutine.
                    coroutineContext.ensureActive()
                    bannerData.value = BannerData(it.getLocalizedText(), type = BannerType.ERROR)
                }
            } finally {
                // Runs on success, failure and cancellation, so the busy flag can't stay stuck at
                // true.
                inProgress = false
            }
        }
    }

    // Analytics

    fun trackViewScreen() {
        analytics.post(ShiftEvent.ViewScreenShiftsStart39(ShiftEvent.ViewScreenShiftsStart39.Type.SCREEN_SHIFT_ACTIVE))
    }

    fun trackViewRestingStartedActions() {
        analytics.post(ShiftEvent.ViewRestingStartedActionsScreen49())
    }

    fun trackClickToCancelResting() {
        analytics.post(ShiftEvent.ClickToCancelRestingStarted50())
    }

    fun trackClickToRestingStarted() {
        analytics.post(ShiftEvent.ClickToRestingStarted51())
    }

    private fun trackRestingStarted() {
        analytics.post(ShiftEvent.RestingStarted(true))
    }
}
