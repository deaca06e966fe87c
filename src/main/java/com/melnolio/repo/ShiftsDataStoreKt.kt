/*
 * Builds a ShiftsDataStore on top of the shifts preference. Reads unwrap the stored ShiftsHolder
 * and return its items, and writes wrap the whole list in a new holder, replacing whatever was
 * stored before.
 */
package com.melnolio.repo

import com.melnolio.delivery.shifts.models.Shift
import com.melnolio.delivery.shifts.services.ShiftsDataStore

fun ShiftsDataStore(
    preferencesProvider: PreferencesProvider
): ShiftsDataStore {
    return object : ShiftsDataStore {

        override fun getData(): List<Shift> {
            return preferencesProvider.shifts().get().items
        }

        override fun setData(value: List<Shift>) {
            preferencesProvider.shifts().set(ShiftsHolder(value))
        }
    }
}
