package com.melnolio.delivery.navigation

/**
 * Singleton navigation target whose route string is "privacy".
 */
data object PrivacyPolicyNavTarget : NavTarget {
    override val route: String
        get() = "privacy"
}
