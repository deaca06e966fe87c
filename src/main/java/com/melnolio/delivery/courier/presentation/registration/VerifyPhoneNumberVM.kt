/*
 * Drives the phone-verification step of courier registration by exposing a four-entry PIN, a
 * resend countdown and a loading flag as Compose state. Submitting joins the PIN, verifies it
 * against the form's phone number and stores the returned login info as the token. Resending
 * re-registers the courier from the form data and restarts the countdown. resetState cancels the
 * verify and resend jobs and restores the initial values, but it does not restart the countdown.
 */
package com.melnolio.delivery.courier.presentation.registration

import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.courier.extensions.showAsBanner
import com.melnolio.delivery.data.LoginInfo
import com.melnolio.delivery.data.PreferencesProvider
import com.melnolio.delivery.data.ProfileRepository
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class VerifyPhoneNumberVM(
    private val appConfig: AppConfig,
    private val data: RegistrationFormState,
    private val preferences: PreferencesProvider,
    private val profileRepository: ProfileRepository,
) : ViewModel() {

    private var resendCodeJob: Job? = null
    private var timerJob: Job? = null
    private var verifyNumberJob: Job? = null

    /**
     * Holds one empty string per PIN cell, and verifyNumber joins the cells in order, so
     * "1","2","3","4" becomes "1234".
     */
    val pinCode: MutableState<List<String>> = mutableStateOf((1..4).map { "" })
    /**
     * The init block's restartTimer replaces this start value with 10 in debug builds or 60
     * otherwise.
     */
    private val _secondsToRetry: MutableIntState = mutableIntStateOf(60)
    val secondsToRetry: IntState = _secondsToRetry

    private val _isLoading = mutableStateOf(false)
    val isLoading: State<Boolean> = _isLoading

    init {
        restartTimer()
    }

    fun resetState() {
        verifyNumberJob?.cancel()
        verifyNumberJob = null
        resendCodeJob?.cancel()
        resendCodeJob = null
        pinCode.value = (1..4).map { "" }
        _isLoading.value = false
        resetTimer()
    }

    /**
     * Each call replaces the stored job without cancelling the previous one, so resetState can
     * cancel only the latest verification.
     */
    fun submit() {
        verifyNumberJob = viewModelScope.launch {
            verifyNumber()
        }
    }

    private suspend fun verifyNumber() {
        try {
            _isLoading.value = true
            val code = pinCode.value.joinToString(separator = "")
            val minimalTaskDuration = 500.milliseconds
            val startMark = TimeSource.Monotonic.markNow()
            val result = runCatching {
                profileRepository.verifyPhoneNumber(code, data.phoneNumber)
            }
            // Keep the loading state visible for at least the minimal duration
            val sleepDuration = minimalTaskDuration - startMark.elapsedNow()
            // If the call took 200 ms the coroutine waits 300 ms more, and if it took 700 ms the
            // difference is negative and it does not wait.
            if (sleepDuration.isPositive()) {
                delay(sleepDuration)
            } else {
                // Without a delay nothing here would suspend, so this check stops a cancelled job
                // before it stores the token.
                currentCoroutineContext().ensureActive()
            }
            // Failures are rethrown only after the minimum duration and then go to the catch
            // below.
            val response = result.getOrThrow()
            preferences.token().set(LoginInfo(response))
        } catch (throwable: Throwable) {
            // A cancelled job rethrows here, so cancellation shows no banner.
            currentCoroutineContext().ensureActive()
            throwable.showAsBanner()
        } finally {
            _isLoading.value = false
        }
    }

    fun resendCode() {
        resendCodeJob = viewModelScope.launch {
            try {
                _isLoading.value = true
                profileRepository.registerCourier(data.toRegisterFormData())
                // The countdown restarts only after registration succeeds, and a failure leaves
                // the current countdown running.
                restartTimer()
            } catch (throwable: Throwable) {
                currentCoroutineContext().ensureActive()
                throwable.showAsBanner()
            } finally {
                _isLoading.value = false
            }
        }
    }

    private fun restartTimer() {
        resetTimer()
        timerJob = viewModelScope.launch {
            // Counts down one second per step until it reaches zero or resetTimer cancels the job.
            while (secondsToRetry.intValue > 0) {
                delay(1.seconds)
                _secondsToRetry.intValue -= 1
            }
        }
    }

    private fun resetTimer() {
        timerJob?.cancel()
        timerJob = null
        _secondsToRetry.intValue = if (appConfig.isDebug) 10 else 60
    }
}
