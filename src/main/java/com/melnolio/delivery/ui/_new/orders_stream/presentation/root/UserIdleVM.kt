/*
 * Holds a Compose confirmation flag, a date display flow and analytics posting. The date flow
 * samples the date each tick and drops repeats with distinctUntilChanged, so formatting runs only
 * when the calendar day changes. stateIn with WhileSubscribed(5 seconds) keeps the flow running
 * until five seconds after the last collector leaves. Its initial value is formatted from today,
 * so a date is available before the first tick. The track methods touch neither the flag nor the
 * date flow.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.TrackEvent
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.TrackEvents
import com.melnolio.delivery.shifts.analytics.ShiftEvent.ClickToMakeSelfie42
import com.melnolio.delivery.shifts.analytics.ShiftEvent.ViewScreenShiftsStart39
import com.melnolio.delivery.shifts.analytics.ShiftEvent.ViewSelectListNecessariesBottomSheet40
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.util.flow.interval
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import org.joda.time.LocalDate
import kotlin.time.Duration.Companion.seconds

class UserIdleVM(private val analytics: Analytics) : ViewModel() {

    /**
     * startShift sets this to true, and this class never sets it back to false.
     */
    val showStartShiftConfirmation: MutableState<Boolean> = mutableStateOf(false)

    // Polls the current date every second so the displayed date updates when the day changes
    val todayDisplayDate: StateFlow<LocalizedString> =
        interval(1.seconds)
            .map { LocalDate.now() }
            .distinctUntilChanged()
            .map { date -> buildLocalizedDate(date) }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5.seconds),
                initialValue = buildLocalizedDate()
            )

    /**
     * Posts the initiation event and raises the confirmation flag; nothing else happens here.
     */
    fun startShift() {
        analytics.post(TrackEvent(TrackEvents.SHIFT_START_INITIATED))
        showStartShiftConfirmation.value = true
    }

    /**
     * The default date lets stateIn's initial value come from this same formatter, so initial and
     * later values share one format.
     */
    private fun buildLocalizedDate(date: LocalDate = LocalDate.now()): LocalizedString {
        return LocalizedString.Factory.dateTime(date, 26)
    }

    /**
     * Both screen-view trackers post the same event class and differ only in its Type value.
     */
    fun trackViewScreenBeforeShift() {
        analytics.post(
            ViewScreenShiftsStart39(
                ViewScreenShiftsStart39.Type.SCREEN_BEFORE_SHIFT
            )
        )
    }

    fun trackViewScreenShiftActive() {
        analytics.post(
            ViewScreenShiftsStart39(
                ViewScreenShiftsStart39.Type.SCREEN_SHIFT_ACTIVE
            )
        )
    }

    /**
     * Each call posts a new event instance, so repeated calls post repeated events.
     */
    fun trackClickToMakeSelfie() {
        analytics.post(
            ClickToMakeSelfie42()
        )
    }

    fun trackViewSelectListNecessariesBottomSheet() {
        analytics.post(
            ViewSelectListNecessariesBottomSheet40()
        )
    }
}
