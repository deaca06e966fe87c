/*
 * Renders the EULA variant of the processing-rules screen as a navigation destination, then resets
 * the navigator to its default state.
 */
package com.melnolio.delivery.ui.wizard.register

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.melnolio.delivery.navigation.Navigator
import com.melnolio.delivery.courier.presentation.registration.ProcessingRulesScreen
import com.melnolio.delivery.courier.presentation.registration.ProcessingRulesScreenKind

internal class EulaContent(
    private val navigator: Navigator,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        ProcessingRulesScreen(
            kind = ProcessingRulesScreenKind.EULA,
        )
        // This call sits in the composable body, so the reset runs on every composition of this
        // destination, not just once.
        navigator.setDefaultState()
    }
}
