/*
 * Suspending contract for reading and replacing the whole stored shift list.
 */
package com.melnolio.delivery.shifts.data

import com.melnolio.delivery.shifts.models.Shift

interface ShiftsDataStore {
    suspend fun get(): List<Shift>
    suspend fun set(value: List<Shift>)
}
