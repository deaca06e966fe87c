/*
 * When the effect is disposed, it writes back a copy of the current registration form state with
 * its first three constructor values set to empty strings, then resets the navigator.
 */
package com.melnolio.delivery.ui.wizard.register

import androidx.compose.runtime.DisposableEffectResult

import com.melnolio.delivery.navigation.Navigator

class RegistrationDisposableEffect(
    private val model: RegistrationViewModel,
    private val navigator: Navigator,
) : DisposableEffectResult {
    override fun dispose() {
        model.changeRegistrationFormState(
            model.registrationFormState.value.copy("", "", ""),
        )
        navigator.setDefaultState()
    }
}
