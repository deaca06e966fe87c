/*
 * Declares typed access to stored preferences. Each getter takes a key and a default and returns a
 * Preference wrapper for that type, with objects mapped through a converter and enums resolved by
 * their class.
 */
package com.melnolio.delivery.preferences

interface Preferences {
    fun getInt(key: String, defaultValue: Int = 0): Preference<Int>
    fun getFloat(key: String, defaultValue: Float = 0f): Preference<Float>
    fun getBoolean(key: String, defaultValue: Boolean = false): Preference<Boolean>
    fun getString(key: String, defaultValue: String = ""): Preference<String>
    fun getStringSet(key: String, defaultValue: Set<String> = emptySet()): Preference<Set<String>>
    fun getLong(key: String, defaultValue: Long = 0L): Preference<Long>
    fun <T> getObject(key: String, defaultValue: T, converter: Preference.Converter<T>): Preference<T>
    /**
     * Takes the enum class explicitly; the reified extension in PreferencesKt supplies it for
     * callers.
     */
    fun <T : Enum<T>> getEnum(key: String, defaultValue: T, enumClass: Class<T>): Preference<T>

    /**
     * Removes the preferences stored under the given keys
     */
    fun remove(vararg keys: String)
}
