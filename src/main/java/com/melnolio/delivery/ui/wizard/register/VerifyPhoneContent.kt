/*
 * A navigation destination for phone verification. It passes the current registration form state
 * value to VerifyPhoneNumberScreen, then resets the navigator to its default state.
 */
package com.melnolio.delivery.ui.wizard.register

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry

import com.melnolio.delivery.navigation.Navigator
import com.melnolio.delivery.courier.presentation.registration.VerifyPhoneNumberScreen

internal class VerifyPhoneContent(
    private val modifier: Modifier,
    private val registerViewModel: RegistrationViewModel,
    private val navigator: Navigator,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        VerifyPhoneNumberScreen(registerViewModel.registrationFormState.value)
        // This call runs in the composable body after the screen is emitted, so the reset happens
        // on every composition of this destination.
        navigator.setDefaultState()
    }
}
