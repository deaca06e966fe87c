/*
 * Implements the app's Preferences store on a coroutine SharedPreferences wrapper. Each typed
 * getter asks the wrapper for a library preference and wraps it with toInternal, so callers only
 * handle the app's Preference type. Removal skips the wrapper and edits the raw SharedPreferences
 * passed in alongside it.
 */
package com.melnolio.delivery.preferences

import android.content.SharedPreferences
import androidx.core.content.edit
import com.frybits.rx.preferences.coroutines.CoroutineSharedPreferences

class CoroutinePreferences(private val preferences: CoroutineSharedPreferences, private val sharedPreferences: SharedPreferences) : Preferences {

	override fun getInt(key: String, defaultValue: Int): Preference<Int> =
		preferences.getInteger(key, defaultValue).toInternal()

	override fun getLong(key: String, defaultValue: Long): Preference<Long> =
		preferences.getLong(key, defaultValue).toInternal()

	override fun getFloat(key: String, defaultValue: Float): Preference<Float> =
		preferences.getFloat(key, defaultValue).toInternal()

	override fun getString(key: String, defaultValue: String): Preference<String> =
		preferences.getString(key, defaultValue).toInternal()

	override fun getBoolean(key: String, defaultValue: Boolean): Preference<Boolean> =
		preferences.getBoolean(key, defaultValue).toInternal()

	override fun getStringSet(key: String, defaultValue: Set<String>): Preference<Set<String>> =
		preferences.getStringSet(key, defaultValue).toInternal()

	override fun <T> getObject(key: String, defaultValue: T, converter: Preference.Converter<T>): Preference<T> {
		// Create a proxy adapter over the shared prefs interface
		val typeAdapter = object : com.frybits.rx.preferences.core.Preference.Converter<T> {
			override fun serialize(value: T): String = converter.serialize(value)

			override fun deserialize(serialized: String?): T = converter.deserialize(serialized ?: "")
		}
		return preferences.getObject(key, defaultValue, typeAdapter).toInternal()
	}

	override fun <T : Enum<T>> getEnum(key: String, defaultValue: T, enumClass: Class<T>): Preference<T> =
		preferences.getEnum(key, defaultValue, enumClass).toInternal()

	override fun remove(vararg keys: String) {
		// With no keys there is nothing to remove, so no editor is opened.
		if (keys.isEmpty()) {
			return
		}

		// All keys are removed in one synchronous commit.
		sharedPreferences.edit(commit = true) { keys.forEach { remove(it) } }
	}
}
