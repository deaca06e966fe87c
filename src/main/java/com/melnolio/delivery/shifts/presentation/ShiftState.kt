/*
 * Shift phases; each constant selects one screen in ShiftsRootView.
 */
package com.melnolio.delivery.shifts.presentation

enum class ShiftState {
    WORKING,
    RESTING,
    TIME_TO_CLOSE_SHIFT,
}
