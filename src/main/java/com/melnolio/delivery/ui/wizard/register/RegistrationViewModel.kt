/*
 * Drives the courier registration wizard: it holds the form, submits it, verifies the phone code
 * and runs the resend countdown. registerCourier sends the form data. On a first attempt it opens
 * the verify screen, and on every success it restarts the 60-second timer. verifyNumber sends the
 * joined code with the form's phone number, then stores the returned token, resets the form and
 * posts the login event. Failures in both set lastError before the error dialog is opened.
 * isLoading is shared by registration, verification and user-triggered city loads.
 */
package com.melnolio.delivery.ui.wizard.register

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.melnolio.delivery.courier.presentation.registration.RegistrationFormState
import com.melnolio.delivery.courier.presentation.registration.toRegisterFormData
import com.melnolio.delivery.data.DataItem
import com.melnolio.delivery.data.LoginInfo
import com.melnolio.delivery.data.PreferencesProvider
import com.melnolio.delivery.data.ProfileRepository
import com.melnolio.delivery.navigation.BackNavTarget
import com.melnolio.delivery.navigation.ErrorDialogNavTarget
import com.melnolio.delivery.navigation.EulaNavTarget
import com.melnolio.delivery.navigation.Navigator
import com.melnolio.delivery.navigation.PrivacyPolicyNavTarget
import com.melnolio.delivery.navigation.VerifyPhoneNavTarget
import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.isNetworkError
import com.melnolio.delivery.ui.wizard.login.LoginFragment
import com.melnolio.delivery.util.events.EventBus

import kotlin.coroutines.coroutineContext
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent

class RegistrationViewModel(
    private val profileRepository: ProfileRepository,
    private val preferences: PreferencesProvider,
    val navigator: Navigator,
    private val eventBus: EventBus,
) : ViewModel(), KoinComponent {

    //Form state
    var registrationFormState = mutableStateOf(RegistrationFormState())
        private set

    fun getCountryIso2() = preferences.region.countryIso2


    //Errors
    var lastError: RegistrationError? = null
        private set


    // Timer logic
    val secondsToRetry = mutableIntStateOf(60)
    private var timerJob: Job? = null

    /**
     * Cancelling the previous job first keeps a single countdown running. Without it, two loops
     * would each subtract a second per tick. The loop ends at 0, so a value of 60 reaches 0 after
     * about sixty one-second delays.
     */
    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            while (secondsToRetry.intValue != 0) {
                delay(1.seconds)
                secondsToRetry.intValue--
            }
        }
    }

    //PinCode logic
    var pincode = mutableStateOf(listOf("", "", "", ""))
        private set


    // Loading logic
    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()


    private var merchantCitiesJob: Job? = null
    var merchantCities = emptyList<DataItem>()
        private set
    /**
     * This creation-time load passes false, so it never shows the spinner or an error dialog.
     */
    init {
        viewModelScope.launch {
            loadMerchantCities(false)
        }
    }
    /**
     * Cancels any earlier load and suspends the caller until the new one ends. On failure,
     * merchantCities keeps its previous value. Only a user-triggered load toggles isLoading and
     * opens the error dialog.
     */
    suspend fun loadMerchantCities(fromUser: Boolean) {
        merchantCitiesJob?.cancel()
        merchantCitiesJob = viewModelScope.launch {
            try {
                if (fromUser){
                    _isLoading.value = true
                }
                merchantCities = profileRepository.merchantCities()
            } catch (t: Throwable) {
                // Rethrows if this load was cancelled, for example when a newer call replaced it,
                // so no dialog appears for it.
                coroutineContext.ensureActive()
                if (fromUser) {
                    showErrorDialog()
                }
            } finally {
                if(fromUser){
                    _isLoading.value = false
                }
            }
        }
        merchantCitiesJob?.join()
    }

    fun changeRegistrationFormState(newState: RegistrationFormState) {
        registrationFormState.value = newState
    }

    /**
     * When isRetry is true (a resend from the verify screen), the code skips navigation but still
     * restarts the countdown. Neither happens if the request throws.
     */
    suspend fun registerCourier(isRetry: Boolean) {
        _isLoading.value = true
        try {
            // The repository signs in to Firebase and asks reCAPTCHA for the tokens it sends.
            profileRepository.registerCourier(registrationFormState.value.toRegisterFormData())
            if (!isRetry) {
                navigateToVerifyPhoneScreen()
            }
            secondsToRetry.intValue = 60
            startTimer()
        } catch (t: Throwable) {
            // Cancellation is rethrown here rather than reported as an error.
            coroutineContext.ensureActive()
            handleError(t)
        } finally {
            _isLoading.value = false
        }
    }


    fun navigateToPrivacyScreen() {
        navigator.navigate(PrivacyPolicyNavTarget)
    }


    fun navigateToEulaScreen() {
        navigator.navigate(EulaNavTarget)
    }

    private fun navigateToVerifyPhoneScreen() {
        navigator.navigate(VerifyPhoneNavTarget)
    }

    internal fun showErrorDialog() {
        navigator.navigate(ErrorDialogNavTarget)
    }

    /**
     * Network failures are checked before ApiError. API messages are joined with no separator, so
     * "A" and "B" give "AB".
     */
    private fun handleError(error: Throwable) {
        lastError = when {
            error.isNetworkError -> RegistrationError.NotInternetConnectionError
            error is ApiError -> RegistrationError.ApiError(error.errors.joinToString("") { it.message })
            else -> RegistrationError.UndefinedError
        }
        showErrorDialog()
    }

    /**
     * On success the pin boxes keep their values; only clearPinCodeState empties them.
     */
    suspend fun verifyNumber() {
        _isLoading.value = true

        try {
            val codeString = pincode.value.joinToString(separator = "")
            val token = profileRepository.verifyPhoneNumber(
                codeString,
                registrationFormState.value.phoneNumber
            )
            preferences.token().set(LoginInfo(token))
            registrationFormState.value = RegistrationFormState()
            eventBus.post(LoginFragment.LoginSuccessEvent)
        } catch (t: Throwable) {
            coroutineContext.ensureActive()
            handleError(t)
        } finally {
            _isLoading.value = false
        }

    }

    fun goBack() {
        navigator.navigate(BackNavTarget)
    }

    fun clearPinCodeState() {
        pincode.value = listOf("", "", "", "")
    }

}
