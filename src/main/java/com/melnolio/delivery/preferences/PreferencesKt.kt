/*
 * Adds an enum getter that infers the enum class from its type argument.
 */
package com.melnolio.delivery.preferences

inline fun <reified T : Enum<T>> Preferences.getEnum(key: String, defaultValue: T): Preference<T> {
    return getEnum(key, defaultValue, T::class.java)
}
