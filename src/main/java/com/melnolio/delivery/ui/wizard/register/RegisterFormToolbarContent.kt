/*
 * Toolbar content for the registration screen: an AnimatedToolbar with the register title whose
 * animation follows the fraction it is invoked with, plus a back icon that sends BackNavTarget to
 * the navigator.
 */
package com.melnolio.delivery.ui.wizard.register

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.melnolio.delivery.navigation.BackNavTarget
import com.melnolio.delivery.navigation.Navigator
import com.melnolio.delivery.ui.basecomposeviews.toolbar.AnimatedToolbar
import com.melnolio.delivery.ui.component.ToolbarBackIcon

class RegisterFormToolbarContent(private val navigator: Navigator) :
    @Composable (Double) -> Unit {
    @Composable
    override fun invoke(fraction: Double) {
        AnimatedToolbar(
            modifier = Modifier.fillMaxWidth(),
            navIcon = {
                ToolbarBackIcon(
                    onClick = {
                        navigator.navigate(
                            BackNavTarget
                        )
                    }
                )
            },
            title = registerToolbarTitle,
            delta = fraction
        )

    }
}
