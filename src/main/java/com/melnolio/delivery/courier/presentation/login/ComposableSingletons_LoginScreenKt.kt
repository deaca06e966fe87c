package com.melnolio.delivery.courier.presentation.login

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

import com.melnolio.delivery.courier.presentation.registration.RegistrationFormScreen
import com.melnolio.delivery.ui.component.BackButton
import com.melnolio.delivery.ui.component.NavNode

/**
 * A single object holds these lambdas, so callers share one instance each.
 */
@Suppress("PrivatePropertyName", "FunctionName")
internal object ComposableSingletons_LoginScreenKt {
    /**
     * Content of the navigation node that shows the registration form.
     */
    @JvmField
    var lambda_1: @Composable NavNode.() -> Unit = {
        RegistrationFormScreen()
    }
    /**
     * Back button content for an AnimatedVisibilityScope.
     */
    @JvmField
    var lambda_2: @Composable AnimatedVisibilityScope.() -> Unit = {
        BackButton()
    }
}
