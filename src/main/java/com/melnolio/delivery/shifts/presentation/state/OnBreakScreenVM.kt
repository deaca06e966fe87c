/*
 * Holds the break screen's state and ends a break through ShiftsController. shiftEndAt maps the
 * controller's shiftsInfo to the current shift's end time. inProgress and bannerData are Compose
 * state that the screen reads. finishBreak ignores repeat calls while a request runs, posts the
 * click event, asks the controller to finish the break in viewModelScope, and then either posts
 * the finished event or shows an error banner, clearing inProgress afterwards.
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

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.WhileSubscribed
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

import org.joda.time.DateTime

import kotlin.time.Duration.Companion.seconds

class OnBreakScreenVM(
    private val shiftsController: ShiftsController,
    private val analytics: Analytics,
) : ViewModel() {
    var inProgress by mutableStateOf(false)
    /**
     * Starts as null. In this class it is only set by onFailure, and each failure replaces the
     * previous banner.
     */
    var bannerData: MutableState<BannerData?> = mutableStateOf<BannerData?>(null)

    /**
     * Yields null when shiftsInfo or its currentShift is null. WhileSubscribed(5.seconds) keeps
     * upstream sharing for five seconds after the last collector stops.
     */
    val shiftEndAt: StateFlow<DateTime?> = shiftsController.shiftsInfo.mapStateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5.seconds)
    ) {
        it?.currentShift?.endAt
    }

    fun finishBreak() {
        // The flag is set before the coroutine launches, so a second tap during the request
        // returns here.
        if (inProgress) {
            return
        }
        inProgress = true
        analytics.post(ShiftEvent.ClickToRestingEnded53())

        viewModelScope.launch {
            try {
                shiftsController.finishShiftBreak()
                // Reached only when finishShiftBreak returns without throwing.
                trackRestingFinished()
            } catch (e: Throwable) {
                // Cancellation is rethrown instead of being shown as an error
                ensureActive()
                e.onFailure()
            } finally {
                // Runs on success, failure and cancellation, so the button works again after any
                // outcome.
                inProgress = false
            }
        }
    }

    fun trackViewRestingScreen() {
        analytics.post(ShiftEvent.ViewRestingScreen52())
    }

    private fun trackRestingFinished() {
        // The end of a break is reported as RestingStarted with isRestingStarted set to false.
        analytics.post(ShiftEvent.RestingStarted(isRestingStarted = false))

    }

    private fun Throwable.onFailure() {
        // Each failure replaces the banner with an error built from the throwable's localized
        // text.
        bannerData.value = BannerData(
            this.getLocalizedText(), type = BannerType.ERROR
        )
    }
}
