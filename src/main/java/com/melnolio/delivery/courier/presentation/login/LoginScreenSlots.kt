/*
 * Holds swappable composable content for the login flow: what the registration form node shows and
 * which back button appears.
 */
package com.melnolio.delivery.courier.presentation.login

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

import com.melnolio.delivery.courier.presentation.registration.RegistrationFormScreen
import com.melnolio.delivery.ui.component.BackButton
import com.melnolio.delivery.ui.component.NavNode

internal object LoginScreenSlots {
    @JvmField
    var registrationFormNodeContent: @Composable NavNode.() -> Unit = {
        RegistrationFormScreen()
    }
    @JvmField
    var backButtonContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        BackButton()
    }
}
