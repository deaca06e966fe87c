/*
 * Names a string preference key whose default is empty unless given.
 */
package com.melnolio.delivery.preferences

class StringPreferenceKey(override val key: String, override val defaultValue: String = "") : PreferenceKey<String>
