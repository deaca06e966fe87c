/*
 * The view model walks a step's conditions in order and uses the process states to ask the UI for
 * an OTP code, a photo or a QR scan, then passes the collected results to StreamController.commit.
 * lockUI stays true for the whole run, while loading covers only the backend call and is held for
 * a minimum time. Errors go to handleError, which posts a banner. For OTP failures it calls commit
 * again with the results gathered so far, and for any other error it cancels the calling
 * coroutine.
 */
package com.melnolio.delivery.orders.presentation.root

import android.graphics.Bitmap
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.clearText
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.orders.models.CodeConfirmationHasFailedException
import com.melnolio.delivery.orders.models.steps.Condition
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.generic.AtCustomerTerminalStep
import com.melnolio.delivery.orders.models.steps.generic.PaymentTerminalStep
import com.melnolio.delivery.orders.models.steps.orderCompletedBanner
import com.melnolio.delivery.orders.services.ConditionResult
import com.melnolio.delivery.orders.services.StreamController
import com.melnolio.delivery.orders.types.IncorrectOTPWarningThresholdExceededException
import com.melnolio.delivery.ui.component.BannerData
import com.melnolio.delivery.ui.component.HoldToConfirmSpec
import com.melnolio.delivery.ui.component.ProcessWrapper
import com.melnolio.delivery.ui.component.processStateOf
import com.melnolio.delivery.ui.component.reject
import com.melnolio.delivery.ui.component.waitForUI
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * UI-bridge for [StreamController]: processes conditions derived from domain steps
 * via the UI flow: when a condition requires user involvement (photo, OTP, QR, confirm-deliver),
 * it sets the relevant UI state and waits for user action.
 */
class StreamControllerUIVM(
    private val streamController: StreamController
) : ViewModel() {

    /**
     * Each of these is filled by a waitForUI call inside commit and answered by the screen.
     * requestPhoto is a plain nullable state whose request carries no payload.
     */
    val requestQRCode = processStateOf<QrRequest, String>()
    val requestOtpCode = processStateOf<OtpRequest, String>()
    val requestPhoto = mutableStateOf<ProcessWrapper<Unit, Bitmap>?>(null)
    val confirmTerminalStep = processStateOf<HoldToConfirmSpec, Unit>()

    /**
     * Set true at the start of commit and reset in its outer finally, so it clears on success,
     * failure and cancellation.
     */
    private val _lockUI = MutableStateFlow(false)
    val lockUI = _lockUI.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading = _loading.asStateFlow()

    val banner = mutableStateOf<BannerData?>(null)

    /**
     * Cleared after each OTP failure and by clearConditionsUI, so a retry starts with an empty
     * field.
     */
    val otpField = TextFieldState()
    val showOTPWarning = mutableStateOf(false)

    /**
     * Starts with no earlier results, so any photo condition asks the user.
     */
    suspend fun commit(config: StepCommitConfig) = commit(config, emptyList())

    /**
     * prevResults only matters on a retry from handleError, where a photo already taken is reused.
     */
    private suspend fun commit(
        config: StepCommitConfig,
        prevResults: List<ConditionResult>,
    ) {
        try {
            _lockUI.value = true
            val conditionsHook = config.onCondition
            val afterConditionsHook = config.onAfterConditions

            val conditions = config.step.base.conditions
            val results = mutableListOf<ConditionResult>()
            // Counts photo conditions satisfied from prevResults. It decides below whether the
            // conditions UI needs clearing.
            var reusedConditionsCount = 0

            for (condition in conditions) {
                try {
                    val result: ConditionResult? = when (condition.kind) {
                        Condition.Kind.OtpConfirmation -> {
                            conditionsHook?.invoke(condition, StepCommitConfig.ConditionPhase.Before)
                            OTPConditionResult(
                                otpCode = requestOtpCode.waitForUI(OtpRequest(config.step, condition.text))
                            )
                        }

                        Condition.Kind.OrderPhoto -> {
                            // A photo from the previous results is reused instead of asking again
                            val existing = prevResults
                                .filterIsInstance<PhotoConditionResult>()
                                .firstOrNull()
                            if (existing != null) {
                                // continue skips the Success hook, and the Before hook never ran,
                                // so a reused photo fires no hooks.
                                reusedConditionsCount += 1
                                results += existing
                                continue
                            }
                            conditionsHook?.invoke(condition, StepCommitConfig.ConditionPhase.Before)
                            val photo = requestPhoto.waitForUI()
                            PhotoConditionResult(photo)
                        }

                        Condition.Kind.ScanQR -> {
                            conditionsHook?.invoke(condition, StepCommitConfig.ConditionPhase.Before)
                            val scannedID = requestQRCode.waitForUI(
                                QrRequest(config.step, condition.text)
                            )
                            QRCodeConditionResult(scannedID)
                        }

                        else -> {
                            // Other condition kinds still get Before and Success hook calls but
                            // add no result.
                            conditionsHook?.invoke(condition, StepCommitConfig.ConditionPhase.Before)
                            null
                        }
                    }
                    conditionsHook?.invoke(condition, StepCommitConfig.ConditionPhase.Success)
                    // Only non-null results are kept, so a step made only of other kinds reaches
                    // the terminal check with an empty list.
                    result?.let { results += result }
                } catch (t: Throwable) {
                    // Cancellation propagates without the Fail hook. Any other error fires Fail
                    // and then reaches the outer catch.
                    if (t !is CancellationException) {
                        conditionsHook?.invoke(condition, StepCommitConfig.ConditionPhase.Fail)
                    }
                    throw t
                }
            }

            // When there are more than one non reused conditions
            val activatedConditionsCount = conditions.size - reusedConditionsCount
            // For example, an OTP condition plus a reused photo gives 2 - 1 = 1, so nothing is
            // cleared here.
            if (activatedConditionsCount > 1) {
                clearConditionsUI()
            }

            afterConditionsHook?.invoke()

            // Decides before the backend call whether a completed banner is posted once the commit
            // succeeds.
            val showCompletedBanner = when (val step = config.step) {
                is AtCustomerTerminalStep -> step.isPaid // only when paid
                is PaymentTerminalStep -> true
                else -> false
            }

            // The hold-to-confirm prompt appears only for a TerminalStep with no condition results
            // and a non-null completionConfirmation, whose title labels the spec.
            if (config.step is TerminalStep && results.isEmpty()) {
                config.step.completionConfirmation()?.let {
                    confirmTerminalStep.waitForUI(HoldToConfirmSpec(it.title))
                }
            }

            try {
                _loading.value = true
                // The work runs in viewModelScope and is awaited. Cancelling the caller ends only
                // the await, while the commit, banner and clearing carry on in viewModelScope.
                viewModelScope.async {
                    // For example, a non-OTP commit that takes 0.3 seconds is followed by a 0.2
                    // second delay, so loading stays visible for 0.5 seconds.
                    val loadingMin = when {
                        conditions.any { it.kind == Condition.Kind.OtpConfirmation } -> 1.seconds
                        else -> 0.5.seconds
                    }
                    val timer = TimeSource.Monotonic.markNow()
                    try {
                        streamController.commit(step = config.step, conditionsResult = results)
                    } finally {
                        // Keep the loading state for at least loadingMin
                        val remainingTime = loadingMin - timer.elapsedNow()
                        if (remainingTime.isPositive()) {
                            delay(remainingTime)
                        } else {
                            // When no delay is needed, this still checks for cancellation before
                            // the banner is posted.
                            ensureActive()
                        }
                    }
                    if (showCompletedBanner) {
                        config.step.orderCompletedBanner().post()
                    }
                    clearConditionsUI()
                }.await()
                _loading.value = false
            } catch (t: Throwable) {
                _loading.value = false
                // If the caller was cancelled, this throws to the outer catch instead of handling
                // the error. Otherwise the collected results go along so a retry can reuse the
                // photo.
                currentCoroutineContext().ensureActive()
                handleError(t, config, results)
            }
        } catch (e: Throwable) {
            // Errors from condition handling land here with no results, so a retry asks for
            // everything again.
            clearConditionsUI()
            currentCoroutineContext().ensureActive()
            handleError(e, config)
        } finally {
            _lockUI.value = false
        }
    }

    private suspend fun handleError(
        e: Throwable?,
        config: StepCommitConfig,
        results: List<ConditionResult> = emptyList()
    ) {
        // A null error clears the banner. Otherwise the banner is built from the error.
        banner.value = e?.let { banner(it) }

        if (e is IncorrectOTPWarningThresholdExceededException) {
            showOTPWarning.value = true
            otpField.clearText()
            // The retry runs every condition again, including the OTP request, and reuses only a
            // photo from results.
            return commit(config, results) // resume
        }

        if (e is CodeConfirmationHasFailedException) {
            otpField.clearText()
            return commit(config, results) // resume
        }

        // other errors cancel the current coroutine
        currentCoroutineContext().cancel(CancellationException(e?.toString()).apply {
            // Keeps the original error as the cause of the cancellation.
            initCause(e)
        })
    }

    /**
     * Only the pending OTP request is rejected here, while the photo and QR states are left alone.
     */
    fun clearConditionsUI() {
        requestOtpCode.reject()
        otpField.clearText()
        showOTPWarning.value = false
    }

    /**
     * These carry the step and the condition text to the screen that answers the request.
     */
    data class QrRequest(val step: DomainStep, val text: String)
    data class OtpRequest(val step: DomainStep, val text: String)
}
