/*
 * Holds the current and next shift info, with shortcuts that prefer current over next.
 */
package com.melnolio.delivery.shifts.services

import com.melnolio.delivery.shifts.models.Shift

data class ShiftsInfo(
    val current: ShiftInfo?,
    val next: ShiftInfo?,
) {
    val currentShift: Shift? get() = current?.shift
    val currentOrNext: ShiftInfo? get() = current ?: next
}
