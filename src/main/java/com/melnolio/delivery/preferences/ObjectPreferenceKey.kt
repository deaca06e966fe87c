/*
 * Preference key for any type, carrying the converter that stores values as strings.
 */
package com.melnolio.delivery.preferences

class ObjectPreferenceKey<T>(override val key: String, override val defaultValue: T, val converter: Preference.Converter<T>) : PreferenceKey<T>
