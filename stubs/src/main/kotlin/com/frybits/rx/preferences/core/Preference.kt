// Plain stand-in for the core module of rx-preferences (com.frybits.rx.preferences), which is not
// served here. Only the members the app calls (preferences/*).
package com.frybits.rx.preferences.core

/**
 * A value stored under one key of a SharedPreferences file.
 */
interface Preference<T> {

    /**
     * Turns an object to and from the string it is stored as.
     */
    interface Converter<T> {
        fun serialize(value: T): String

        /**
         * Called with the stored string, or null when the stored value is null.
         */
        fun deserialize(serialized: String?): T
    }
}
