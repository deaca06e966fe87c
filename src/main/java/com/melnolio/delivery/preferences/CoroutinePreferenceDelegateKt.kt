/*
 * Wraps a library CoroutinePreference in CoroutinePreferenceDelegate so callers see the app's
 * Preference.
 */
@file:JvmName("CoroutinePreferenceDelegateKt")

package com.melnolio.delivery.preferences

import com.frybits.rx.preferences.coroutines.CoroutinePreference

internal fun <T> CoroutinePreference<T>.toInternal(): Preference<T> {
	return CoroutinePreferenceDelegate(this)
}
