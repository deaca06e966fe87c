/*
 * Boolean preference key whose default is false unless one is given.
 */
package com.melnolio.delivery.preferences

class BooleanPreferenceKey(override val key: String, override val defaultValue: Boolean = false) : PreferenceKey<Boolean>
