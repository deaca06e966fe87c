/*
 * A navigation destination that draws the registration form, bound to the shared view model, then
 * resets the navigator to its default state.
 */
package com.melnolio.delivery.ui.wizard.register

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry

import com.melnolio.delivery.navigation.Navigator

internal class RegistrationFormContent(
    private val modifier: Modifier,
    private val registerViewModel: RegistrationViewModel,
    private val navigator: Navigator,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        RegisterFormScreen(modifier, registerViewModel)
        // This call sits in the composable body, so the reset repeats on every composition.
        navigator.setDefaultState()
    }
}
