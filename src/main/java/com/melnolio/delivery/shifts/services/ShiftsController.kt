package com.melnolio.delivery.shifts.services

import com.melnolio.delivery.shifts.models.Shift
import kotlinx.coroutines.flow.StateFlow

interface ShiftsController {

    suspend fun forceRefresh()
    suspend fun closeShift()
    suspend fun startNextShift()

    suspend fun startShiftBreak()
    suspend fun finishShiftBreak()

    /**
     * Both are StateFlows, so a new collector gets the latest value at once.
     */
    val shifts: StateFlow<List<Shift>>
    val shiftsInfo: StateFlow<ShiftsInfo>
}
