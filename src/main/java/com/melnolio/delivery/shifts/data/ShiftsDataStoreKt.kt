/*
 * Factory function named after the interface that returns an anonymous ShiftsDataStore backed by
 * one object preference under "pref:shifts". The list is wrapped in ShiftsHolder and turned into a
 * string by ShiftsConverter. Reads unwrap items on the IO dispatcher, and each write commits a new
 * holder that replaces the whole list.
 */
@file:JvmName("ShiftsDataStoreKt")

package com.melnolio.delivery.shifts.data

import com.melnolio.delivery.preferences.ObjectPreferenceKey
import com.melnolio.delivery.preferences.Preference
import com.melnolio.delivery.preferences.Preferences
import com.melnolio.delivery.serialization.SerializationService
import com.melnolio.delivery.shifts.models.Shift
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun ShiftsDataStore(preferences: Preferences, serializationService: SerializationService): ShiftsDataStore {
    return object : ShiftsDataStore {
        private val key = ObjectPreferenceKey(
            key = "pref:shifts",
            defaultValue = ShiftsHolder(),
            converter = ShiftsConverter(serializationService)
        )
        /**
         * With PUBLICATION the initializer may run more than once under concurrent first access,
         * but only one result is kept.
         */
        private val preference: Preference<ShiftsHolder> by lazy(LazyThreadSafetyMode.PUBLICATION) {
            preferences.getObject(key.key, key.defaultValue, key.converter)
        }

        override suspend fun get(): List<Shift> = withContext(Dispatchers.IO) {
            preference.get().items
        }

        /**
         * Unlike get, this commit runs on the caller's dispatcher.
         */
        override suspend fun set(value: List<Shift>) = preference.commit(ShiftsHolder(value))
    }
}
