/*
 * A dialog destination that shows registration errors through the shared registration view model.
 * Dismissing the dialog pops this destination and resets the navigator.
 */
package com.melnolio.delivery.ui.wizard.register

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.melnolio.delivery.navigation.Navigator
import com.melnolio.delivery.ui.wizard.register.composables.RegistrationErrorDialog

internal class RegistrationErrorContent(
    private val registerViewModel: RegistrationViewModel,
    private val navController: NavHostController,
    private val navigator: Navigator,
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        RegistrationErrorDialog(
            modifier = Modifier,
            vm = registerViewModel,
            onDismiss = {
                navController.navigateUp()
                navigator.setDefaultState()
            },
        )
    }
}
