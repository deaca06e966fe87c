package com.melnolio.delivery.navigation

import kotlinx.coroutines.flow.StateFlow

/**
 * Interface for a navigator.
 *
 * This interface defines the contract for a navigator in the application.
 * It allows navigation between different screens and manages the navigation state.
 * It provides methods to navigate to a target destination and to reset the navigation state to its default.
 */
interface Navigator {

    /**
     * Navigates to the specified [target].
     *
     * @param target The target destination to navigate to.
     * @param skipSame Value to indicate whether navigation to the same destination should be skipped.
     */
    fun navigate(target: NavTarget, skipSame: Boolean = false)

    /**
     * Sets the default state for the navigator.
     */
    fun setDefaultState()

    /**
     * Flow of navigator state.
     */
    val navigationFlow: StateFlow<NavTarget>
}
