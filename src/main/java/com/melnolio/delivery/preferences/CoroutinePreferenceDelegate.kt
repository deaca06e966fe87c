/*
 * Adapts a library CoroutinePreference to the app's Preference interface. Reads, flows and suspend
 * commits are forwarded to the library object. Plain writes and deletes go straight to its
 * SharedPreferences through its key and adapter.
 */
package com.melnolio.delivery.preferences

import androidx.core.content.edit
import com.frybits.rx.preferences.coroutines.CoroutinePreference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class CoroutinePreferenceDelegate<T>(private val delegate: CoroutinePreference<T>) : Preference<T> {

	/**
	 * A null default, value or flow emission fails fast with IllegalArgumentException from
	 * requireNotNull.
	 */
	override fun defaultValue() = requireNotNull(delegate.defaultValue)

	override fun get() = requireNotNull(delegate.value)

	override fun set(value: T) {
		// With commit = true the write is synchronous, so a get right after set sees the new
		// value.
		delegate.sharedPreferences.edit(commit = true) {
			delegate.adapter.set(delegate.key, value, this)
		}
	}

	override suspend fun commit(value: T) = delegate.commitValue(value)

	override fun isSet() = delegate.isSet()

	override fun delete() {
		delegate.sharedPreferences.edit(commit = true) { remove(delegate.key) }
	}

	override fun key(): String = delegate.key ?: ""

	override fun asFlow(): Flow<T> {
		return delegate.asFlow().map { value -> requireNotNull(value) }
	}
}
