@file:JvmName("PreferenceKeyKt")

package com.melnolio.delivery.preferences

/**
 * Creates and returns an int [Preference] instance for the given [PreferenceKey]
 */
fun Preferences.get(preference: IntPreferenceKey) = getInt(preference.key, preference.defaultValue)

/**
 * Creates and returns a string [Preference] instance for the given [PreferenceKey]
 */
fun Preferences.get(preference: StringPreferenceKey) = getString(preference.key, preference.defaultValue)

/**
 * Creates and returns a boolean [Preference] instance for the given [PreferenceKey]
 */
fun Preferences.get(preference: BooleanPreferenceKey) = getBoolean(preference.key, preference.defaultValue)

/**
 * Creates and returns an enum [Preference] instance for the given [PreferenceKey]
 */
inline fun <reified T : Enum<T>> Preferences.get(preference: EnumPreferenceKey<T>) = getEnum(preference.key, preference.defaultValue, T::class.java)

/**
 * Creates and returns an object [Preference] instance for the given [PreferenceKey]
 */
fun <T> Preferences.get(preference: ObjectPreferenceKey<T>) = getObject(preference.key, preference.defaultValue, preference.converter)
