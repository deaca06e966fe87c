/*
 * Converts the stored shift wrapper to and from a string for the preferences layer through
 * SerializationService. A failed serialization stores an empty string, and a failed
 * deserialization returns an empty holder, so reads never yield null.
 */
package com.melnolio.delivery.shifts.data

import com.melnolio.delivery.preferences.Preference
import com.melnolio.delivery.serialization.SerializationService

internal class ShiftsConverter(private val serializationService: SerializationService) :
    Preference.Converter<ShiftsHolder> {
    override fun serialize(value: ShiftsHolder): String {
        return serializationService.serialize(value) ?: ""
    }

    override fun deserialize(serialized: String): ShiftsHolder {
        return serializationService.deserialize(serialized, ShiftsHolder::class.java)
            ?: ShiftsHolder()
    }
}
