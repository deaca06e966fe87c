package com.melnolio.delivery.navigation

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Implementation of the [Navigator] interface.
 *
 * This class is responsible for handling navigation within the application.
 *
 * Properties:
 * - navigationFlow: A [MutableStateFlow] that holds the current target destination.
 *
 * Methods:
 * - navigate: Navigates to the specified [target] destination.
 * If [skipSame] is true and the [target] is the same as the current destination, the navigation is skipped.
 * - setDefaultState: Resets the navigation state to [EmptyNavTarget].
 *
 */
class NavigatorImpl : Navigator {
    /**
     * Starts at EmptyNavTarget, the same value that setDefaultState restores.
     */
    override val navigationFlow: MutableStateFlow<NavTarget> = MutableStateFlow(EmptyNavTarget)

    override fun navigate(target: NavTarget, skipSame: Boolean) {
        // The skip check uses the route, not identity, and StateFlow also drops a value equal to
        // the current one.
        if (!skipSame || target.route != navigationFlow.value.route) {
            navigationFlow.value = target
        }
    }

    override fun setDefaultState() {
        navigationFlow.value = EmptyNavTarget
    }
}
