// Plain stand-in for the coroutines module of rx-preferences (com.frybits.rx.preferences), which
// is not served here. Only the members the app calls (preferences/*).
package com.frybits.rx.preferences.coroutines

import android.content.SharedPreferences
import com.frybits.rx.preferences.core.Preference
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Creates [CoroutinePreference]s over one SharedPreferences file.
 */
class CoroutineSharedPreferences private constructor(private val preferences: SharedPreferences) {

    companion object {
        fun create(preferences: SharedPreferences): CoroutineSharedPreferences = CoroutineSharedPreferences(preferences)
    }

    /**
     * Keys changed in the file while collected. The listener lives as long as the collection, as
     * SharedPreferences holds listeners only weakly.
     */
    private val keyChanges: Flow<String?> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> trySend(key) }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    fun getInteger(key: String, defaultValue: Int): CoroutinePreference<Int> = create(key, defaultValue, IntegerAdapter)

    fun getLong(key: String, defaultValue: Long): CoroutinePreference<Long> = create(key, defaultValue, LongAdapter)

    fun getFloat(key: String, defaultValue: Float): CoroutinePreference<Float> = create(key, defaultValue, FloatAdapter)

    fun getBoolean(key: String, defaultValue: Boolean): CoroutinePreference<Boolean> = create(key, defaultValue, BooleanAdapter)

    fun getString(key: String, defaultValue: String): CoroutinePreference<String> = create(key, defaultValue, StringAdapter)

    fun getStringSet(key: String, defaultValue: Set<String>): CoroutinePreference<Set<String>> =
        create(key, defaultValue, StringSetAdapter)

    fun <T> getObject(key: String, defaultValue: T, converter: Preference.Converter<T>): CoroutinePreference<T> =
        create(key, defaultValue, ConverterAdapter(converter))

    fun <T : Enum<T>> getEnum(key: String, defaultValue: T, enumClass: Class<T>): CoroutinePreference<T> =
        create(key, defaultValue, EnumAdapter(enumClass))

    private fun <T> create(key: String, defaultValue: T, adapter: CoroutinePreference.Adapter<T>) =
        CoroutinePreference(preferences, key, defaultValue, adapter, keyChanges)

    private object IntegerAdapter : CoroutinePreference.Adapter<Int> {
        override fun get(key: String, preferences: SharedPreferences): Int = preferences.getInt(key, 0)
        override fun set(key: String, value: Int, editor: SharedPreferences.Editor) {
            editor.putInt(key, value)
        }
    }

    private object LongAdapter : CoroutinePreference.Adapter<Long> {
        override fun get(key: String, preferences: SharedPreferences): Long = preferences.getLong(key, 0L)
        override fun set(key: String, value: Long, editor: SharedPreferences.Editor) {
            editor.putLong(key, value)
        }
    }

    private object FloatAdapter : CoroutinePreference.Adapter<Float> {
        override fun get(key: String, preferences: SharedPreferences): Float = preferences.getFloat(key, 0f)
        override fun set(key: String, value: Float, editor: SharedPreferences.Editor) {
            editor.putFloat(key, value)
        }
    }

    private object BooleanAdapter : CoroutinePreference.Adapter<Boolean> {
        override fun get(key: String, preferences: SharedPreferences): Boolean = preferences.getBoolean(key, false)
        override fun set(key: String, value: Boolean, editor: SharedPreferences.Editor) {
            editor.putBoolean(key, value)
        }
    }

    private object StringAdapter : CoroutinePreference.Adapter<String> {
        override fun get(key: String, preferences: SharedPreferences): String = preferences.getString(key, null).orEmpty()
        override fun set(key: String, value: String, editor: SharedPreferences.Editor) {
            editor.putString(key, value)
        }
    }

    private object StringSetAdapter : CoroutinePreference.Adapter<Set<String>> {
        // SharedPreferences' own set must not be modified, so a copy is returned.
        override fun get(key: String, preferences: SharedPreferences): Set<String> =
            preferences.getStringSet(key, null).orEmpty().toSet()
        override fun set(key: String, value: Set<String>, editor: SharedPreferences.Editor) {
            editor.putStringSet(key, value)
        }
    }

    private class ConverterAdapter<T>(private val converter: Preference.Converter<T>) : CoroutinePreference.Adapter<T> {
        override fun get(key: String, preferences: SharedPreferences): T = converter.deserialize(preferences.getString(key, null))
        override fun set(key: String, value: T, editor: SharedPreferences.Editor) {
            editor.putString(key, converter.serialize(value))
        }
    }

    private class EnumAdapter<T : Enum<T>>(private val enumClass: Class<T>) : CoroutinePreference.Adapter<T> {
        override fun get(key: String, preferences: SharedPreferences): T =
            java.lang.Enum.valueOf(enumClass, preferences.getString(key, null))
        override fun set(key: String, value: T, editor: SharedPreferences.Editor) {
            editor.putString(key, value.name)
        }
    }
}
