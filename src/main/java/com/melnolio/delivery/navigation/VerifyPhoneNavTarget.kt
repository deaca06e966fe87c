package com.melnolio.delivery.navigation

/**
 * Singleton navigation target whose route string is "pincode".
 */
data object VerifyPhoneNavTarget : NavTarget {
    override val route: String
        get() = "pincode"
}
