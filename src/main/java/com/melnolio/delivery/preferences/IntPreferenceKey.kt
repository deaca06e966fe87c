/*
 * Int preference key whose default is zero unless one is given.
 */
package com.melnolio.delivery.preferences

class IntPreferenceKey(override val key: String, override val defaultValue: Int = 0) : PreferenceKey<Int>
