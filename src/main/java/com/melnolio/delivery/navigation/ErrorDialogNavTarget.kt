package com.melnolio.delivery.navigation

/**
 * Singleton navigation target whose route string is "errorDialog".
 */
data object ErrorDialogNavTarget : NavTarget {
    override val route: String
        get() = "errorDialog"
}
