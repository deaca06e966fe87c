package com.melnolio.delivery.navigation

/**
 * Singleton navigation target whose route string is "eula".
 */
data object EulaNavTarget : NavTarget {
    override val route: String
        get() = "eula"
}
