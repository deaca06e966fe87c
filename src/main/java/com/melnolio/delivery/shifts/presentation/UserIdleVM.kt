/*
 * Holds the state of the screen shown before a courier's shift and starts the shift through a
 * selfie. startShift posts an analytics event and raises the confirmation flag. takeSelfie waits
 * on takeSelfieProcess for a front-camera image and hands it to startNextShift. startNextShift
 * starts the shift and passes the photo, with user and shift ids, to CourierSelfiePhotoWork.post
 * while isLoading is true. todayDisplayDate gives a date label that changes when the day does, and
 * the track functions only post analytics events.
 */
package com.melnolio.delivery.shifts.presentation

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.camera.CameraViewSettings
import com.melnolio.delivery.data.UserIdRepository
import com.melnolio.delivery.data.userIdOrNull
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.shifts.analytics.ShiftEvent
import com.melnolio.delivery.shifts.data.CourierSelfiePhotoWork
import com.melnolio.delivery.shifts.extensions.getLocalizedText
import com.melnolio.delivery.shifts.services.ShiftsController
import com.melnolio.delivery.shifts.services.currentShift
import com.melnolio.delivery.ui.component.BannerData
import com.melnolio.delivery.ui.component.BannerType
import com.melnolio.delivery.ui.component.processStateOf
import com.melnolio.delivery.ui.component.waitForUI
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.util.flow.interval
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.WhileSubscribed
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import net.danlew.android.joda.DateUtils
import org.joda.time.LocalDate
import kotlin.time.Duration.Companion.seconds

internal class UserIdleVM(
    private val applicationContext: Context,
    private val analytics: Analytics,
    private val userIdRepository: UserIdRepository,
    private val shiftsController: ShiftsController,
) : ViewModel() {

    /**
     * True only while the coroutine launched by startNextShift runs; the finally block clears it
     * even when starting the shift fails.
     */
    val isLoading = mutableStateOf(false)

    val showStartShiftConfirmation = mutableStateOf(false)

    val takeSelfieProcess = processStateOf<CameraViewSettings, ImageData>()

    fun startShift() {
        analytics.post(ShiftEvent.ShiftStartInitiated())
        showStartShiftConfirmation.value = true
    }

    /**
     * Polling once a second and dropping repeated dates means a new label is built only when
     * LocalDate.now() changes, for example just past midnight. The upstream keeps running for 5
     * seconds after the last subscriber leaves, and the initial value is built at construction.
     */
    val todayDisplayDate: StateFlow<LocalizedString> = interval(period = 1.seconds)
        .map { LocalDate.now() }
        .distinctUntilChanged()
        .map { date -> buildLocalizedDate(date) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5.seconds),
            initialValue = buildLocalizedDate(),
        )

    /**
     * The default argument lets the initial value use today's date; the flags ask for the weekday
     * and date without the year.
     */
    private fun buildLocalizedDate(
        date: LocalDate = LocalDate.now(),
    ): LocalizedString = LocalizedString.dateTime(
        date,
        DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_DATE,
    )

    fun takeSelfie() {
        viewModelScope.launch {
            try {
                // Suspends until the UI completes the process with an image; a cancelled process
                // surfaces here as CancellationException.
                val photoImage = takeSelfieProcess.waitForUI(
                    CameraViewSettings(front = true),
                )
                trackCourierMakeSelfie()
                startNextShift(photoImage)
            } catch (e: CancellationException) {
                analytics.post(ShiftEvent.ClickToCancelShiftStarted43())
                // Rethrows if the coroutine itself was cancelled, so only a cancelled selfie
                // process lets the coroutine end quietly after the event is posted.
                ensureActive()
            }
        }
    }

    private fun startNextShift(photoImage: ImageData) {
        val userId = userIdRepository.userIdOrNull()
        val shift = shiftsController.currentShift
        // Without a user id or a current shift, the photo file is deleted, any deletion error is
        // ignored, and no shift is started.
        if (userId == null || shift == null) {
            runCatching { File(photoImage.path).delete() }
            return
        }
        isLoading.value = true
        // The shift is read before startNextShift runs, so shiftId is the shift that was current
        // when the selfie was taken.
        viewModelScope.launch {
            try {
                shiftsController.startNextShift()
                CourierSelfiePhotoWork.post(
                    context = applicationContext,
                    userId = userId,
                    shiftId = shift.id,
                    imageData = photoImage,
                )
            } catch (e: Throwable) {
                // Rethrows when the scope is cancelled, so cancellation shows no banner; any other
                // failure posts an error banner with its localized text.
                ensureActive()
                BannerData(
                    title = e.getLocalizedText(),
                    type = BannerType.ERROR,
                ).post()
            } finally {
                isLoading.value = false
            }
        }
    }

    fun trackViewScreenBeforeShift() {
        analytics.post(ShiftEvent.ViewScreenShiftsStart39(ShiftEvent.ViewScreenShiftsStart39.Type.SCREEN_BEFORE_SHIFT))
    }

    fun trackViewScreenShiftActive() {
        analytics.post(ShiftEvent.ViewScreenShiftsStart39(ShiftEvent.ViewScreenShiftsStart39.Type.SCREEN_SHIFT_ACTIVE))
    }

    fun trackClickToMakeSelfie() {
        analytics.post(ShiftEvent.ClickToMakeSelfie42())
    }

    fun trackViewSelectListNecessariesBottomSheet() {
        analytics.post(ShiftEvent.ViewSelectListNecessariesBottomSheet40())
    }

    private fun trackCourierMakeSelfie() {
        analytics.post(ShiftEvent.CourierMakeSelfie())
    }

}
