/*
 * Navigation handler for the registration flow that maps each NavTarget to an action. The success
 * target starts WizardActivity, the back target pops the nav graph and otherwise falls back to
 * goBack, and every other target is navigated to by its route.
 */
package com.melnolio.delivery.ui.wizard.register

import android.content.Context
import android.content.Intent

import androidx.navigation.NavHostController

import com.melnolio.delivery.navigation.BackNavTarget
import com.melnolio.delivery.navigation.NavTarget
import com.melnolio.delivery.navigation.RegisterSuccessNavTarget
import com.melnolio.delivery.ui.wizard.WizardActivity

class RegistrationNavHandler(
    private val context: Context,
    private val navController: NavHostController,
    private val goBack: () -> Unit
):
    suspend (NavTarget) -> Unit {
    override suspend fun invoke(target: NavTarget) {
        // Targets are matched by equality, so only RegisterSuccessNavTarget and BackNavTarget
        // themselves take the special branches.
        when {
            target == RegisterSuccessNavTarget -> {
                // WizardActivity is started on top, and the registration back stack is left
                // untouched.
                context.startActivity(
                    Intent(
                        context,
                        WizardActivity::class.java
                    )
                )
            }

            target == BackNavTarget -> {
                // Nothing left to pop in this graph: hand back to the caller
                if (!navController.navigateUp()) {
                    goBack()
                }
            }

            else -> navController.navigate(target.route)
        }
    }
}
