/*
 * Thin view model for the login step that forwards credentials to the auth repository and exposes
 * the saved region's country code in lowercase.
 */
package com.melnolio.delivery.ui.wizard.login

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.PreferencesProvider

class LoginViewModel(
    private val authRepository: AuthRepository,
    private val preferences: PreferencesProvider
) : ViewModel() {

    suspend fun login(phone: String, password: String) {
        authRepository.login(phone, password)
    }

    val countryIso2: String get() = preferences.region.countryIso2.lowercase()
}
