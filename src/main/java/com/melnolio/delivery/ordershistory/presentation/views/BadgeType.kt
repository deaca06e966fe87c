/*
 * Kinds of corner marker a day cell can show; NONE hides it.
 */
package com.melnolio.delivery.ordershistory.presentation.views

internal enum class BadgeType {
    NONE, MAIN, ACCEPTED
}
