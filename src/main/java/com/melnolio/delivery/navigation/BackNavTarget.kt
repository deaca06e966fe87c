/*
 * Singleton navigation target whose route string is "back".
 */
package com.melnolio.delivery.navigation

data object BackNavTarget : NavTarget {
    override val route: String
        get() = "back"
}
