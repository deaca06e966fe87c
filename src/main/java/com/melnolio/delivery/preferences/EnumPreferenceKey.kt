package com.melnolio.delivery.preferences

/**
 * Key for an enum preference; the value is stored by its name.
 */
class EnumPreferenceKey<T : Enum<T>>(override val key: String, override val defaultValue: T) : PreferenceKey<T>
