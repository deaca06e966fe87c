/*
 * Pairs a shift with flags about its timing relative to one instant.
 */
package com.melnolio.delivery.shifts.services

import com.melnolio.delivery.shifts.models.Shift

data class ShiftInfo(
    val shift: Shift,
    val startsAfterNow: Boolean,
    val endsBeforeNow: Boolean,
    val isTimeToStart: Boolean,
)
