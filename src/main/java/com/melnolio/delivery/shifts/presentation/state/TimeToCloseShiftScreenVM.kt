/*
 * Drives the close-shift screen by exposing the current shift's end time from the controller,
 * running one close request at a time, and posting screen analytics events. closeShift sets
 * inProgress while its request runs and, on failure, puts an error banner into bannerData; the UI
 * observes these together with showConfirm.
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

class TimeToCloseShiftScreenVM(
    private val shiftsController: ShiftsController,
    private val analytics: Analytics,
) : ViewModel() {

    /**
     * True while a close request is running; closeShift reads it to ignore repeated taps.
     */
    var inProgress by mutableStateOf(false)
    var bannerData: MutableState<BannerData?> = mutableStateOf<BannerData?>(null)
    var showConfirm by mutableStateOf(false)

    /**
     * Null when there is no shift info or no current shift. WhileSubscribed(5.seconds) keeps the
     * upstream mapping alive for five seconds after the last collector leaves, so a brief
     * resubscription reuses it.
     */
    val shiftEndAt: StateFlow<DateTime?> = shiftsController.shiftsInfo.mapStateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5.seconds)
    ) { it?.currentShift?.endAt }

    fun closeShift() {
        if (inProgress) return
        inProgress = true

        viewModelScope.launch {
            try {
                shiftsController.closeShift()
                analytics.post(ShiftEvent.ShiftEnded())
            } catch (t: Throwable) {
                // A cancelled scope rethrows here instead of showing the error
                ensureActive()
                bannerData.value = BannerData(t.getLocalizedText(), type = BannerType.ERROR)
            } finally {
                // Runs after success, failure or cancellation, so the guard at the top never stays
                // stuck at true.
                inProgress = false
            }
        }
    }

    fun trackViewShiftEndedScreen() {
        analytics.post(ShiftEvent.ViewShiftEndedScreen44())
    }

    fun trackClickShiftEnded45() {
        analytics.post(ShiftEvent.ClickShiftEnded45())
    }

    fun trackViewActionShiftEndedScreen() {
        analytics.post(ShiftEvent.ViewActionShiftEndedScreen46())
    }

    fun trackClickToCancelEndedShift() {
        analytics.post(ShiftEvent.ClickToCancelEndedShift47())
    }
}
