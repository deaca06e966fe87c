package com.melnolio.delivery.navigation

/**
 * Singleton navigation target whose route string is "form".
 */
data object RegisterFormNavTarget : NavTarget {
    override val route: String
        get() = "form"
}
