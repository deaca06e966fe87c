package com.melnolio.delivery.navigation

/**
 * Singleton navigation target whose route string is "successfulRegistration".
 */
data object RegisterSuccessNavTarget : NavTarget {
    override val route: String
        get() = "successfulRegistration"
}
