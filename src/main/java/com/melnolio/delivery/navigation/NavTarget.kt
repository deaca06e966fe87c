package com.melnolio.delivery.navigation

/**
 * Interface for navigation targets.
 *
 * This interface defines the contract for navigation targets in the application. It ensures that all navigation targets
 * have a string route, which is used to identify the target in the navigation graph.
 *
 * Properties:
 * - route: The string route of the navigation target.
 */
interface NavTarget {
    /**
     * When skipSame is true, targets with equal routes count as the same destination.
     */
    val route: String
}
