/*
 * Navigation target that NavigatorImpl starts with and returns to in setDefaultState.
 */
package com.melnolio.delivery.navigation

data object EmptyNavTarget : NavTarget {
    override val route: String
        get() = ""
}
