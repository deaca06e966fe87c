/*
 * Keeps the courier registration form state for a Compose screen: the screen reports edits through
 * the change handlers, and each handler replaces the immutable state only when the value actually
 * differs. The city list loads on creation and can be reloaded. Submitting sends the mapped form
 * to the profile repository and, on success, publishes the submitted state in dataToConfirm. Both
 * the load and the submit cancel their previous run before starting, drive isLoading and show
 * failures other than cancellation as a banner.
 */
package com.melnolio.delivery.courier.presentation.registration

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.melnolio.delivery.courier.extensions.showAsBanner
import com.melnolio.delivery.data.DataItem
import com.melnolio.delivery.data.PreferencesProvider
import com.melnolio.delivery.data.ProfileRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

private const val MAX_NAME_LENGTH = 50

class RegistrationFormVM(
    private val profileRepository: ProfileRepository,
    private val preferences: PreferencesProvider
) : ViewModel() {
    private val _state = mutableStateOf(RegistrationFormState())
    val state: State<RegistrationFormState> = _state

    private val _isLoading = mutableStateOf(false)
    val isLoading: State<Boolean> = _isLoading

    /**
     * Recomputes only when state changes; unlike isFill it also requires the caller to have marked
     * the phone number valid.
     */
    val isFormValid = derivedStateOf {
        val s = state.value
        s.name.isNotBlank()
                && s.surname.isNotBlank()
                && s.city.id != INVALID_CITY_ID
                && s.isEulaAccepted
                && s.isPrivacyPolicyAccepted
                && s.isPhoneNumberValid
                && s.phoneNumber.isNotEmpty()
    }

    /**
     * Set to the submitted state after a successful registration; null otherwise, and cleared by
     * clearState.
     */
    val dataToConfirm = mutableStateOf<RegistrationFormState?>(null)

    val countryIso2 get() = preferences.region.countryIso2

    private var merchantCitiesJob: Job? = null
    var merchantCities: List<DataItem> = emptyList()
        private set

    init {
        viewModelScope.launch {
            loadMerchantCities(fromUser = false)
        }
    }

    /**
     * Cancels any previous load, then suspends until the new one ends; only a user-triggered
     * reload shows the loading flag, and on failure the previous city list is kept.
     */
    suspend fun loadMerchantCities(fromUser: Boolean) {
        merchantCitiesJob?.cancel()
        merchantCitiesJob = viewModelScope.launch {
            if(fromUser) _isLoading.value = true
            try {
                merchantCities = profileRepository.merchantCities()
            } catch (e: Throwable) {
                // cancellation is rethrown instead of being shown to the user
                currentCoroutineContext().ensureActive()
                e.showAsBanner()
            } finally {
                if(fromUser) _isLoading.value = false
            }
        }
        merchantCitiesJob?.join()
    }

    private var submitFormJob: Job? = null

    /**
     * Resets the form to defaults and cancels a pending submit; merchantCities and a running city
     * load are left as they are.
     */
    fun clearState() {
        submitFormJob?.cancel()
        submitFormJob = null
        _state.value = RegistrationFormState()
        _isLoading.value = false
        dataToConfirm.value = null
    }

    fun onCitySelected(city: DataItem) {
        if (_state.value.city != city) {
            _state.value = _state.value.copy(city = city)
        }
    }

    fun onNameChanged(name: String) {
        if (_state.value.name != name) {
            // Longer input is dropped entirely rather than truncated, so a 51-character paste
            // leaves the old name.
            if (name.length <= MAX_NAME_LENGTH) {
                _state.value = _state.value.copy(name = name)
            }
        }
    }

    fun onSurnameChanged(surname: String) {
        if (_state.value.surname != surname) {
            if (surname.length <= MAX_NAME_LENGTH) {
                _state.value = _state.value.copy(surname = surname)
            }
        }
    }

    fun onPhoneNumberChanged(phoneNumber: CharSequence, isValid: Boolean) {
        // Compares by content since the caller passes a CharSequence, and also updates when only
        // the validity flag changes.
        if (!_state.value.phoneNumber.contentEquals(phoneNumber)
            || _state.value.isPhoneNumberValid != isValid
        ) {
            _state.value = _state.value.copy(phoneNumber = phoneNumber.toString(), isPhoneNumberValid = isValid)
        }
    }

    fun onIsEulaAcceptedChanged(isEulaAccepted: Boolean) {
        if (_state.value.isEulaAccepted != isEulaAccepted) {
            _state.value = _state.value.copy(isEulaAccepted = isEulaAccepted)
        }
    }

    fun onIsPrivacyAcceptedChanged(isPrivacyAccepted: Boolean) {
        if (_state.value.isPrivacyPolicyAccepted != isPrivacyAccepted) {
            _state.value = _state.value.copy(isPrivacyPolicyAccepted = isPrivacyAccepted)
        }
    }

    fun submitForm() {
        submitFormJob?.cancel()
        submitFormJob = viewModelScope.launch {
            doSubmitForm()
        }
    }

    private suspend fun doSubmitForm() {
        try {
            _isLoading.value = true
            // Snapshot taken before the request so dataToConfirm holds exactly what was sent even
            // if fields change meanwhile.
            val state = _state.value
            profileRepository.registerCourier(state.toRegisterFormData())
            dataToConfirm.value = state
        } catch (e: Throwable) {
            // cancellation is rethrown instead of being shown to the user
            currentCoroutineContext().ensureActive()
            e.showAsBanner()
        } finally {
            _isLoading.value = false
        }
    }
}
