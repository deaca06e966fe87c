// Plain stand-in for the coroutines module of rx-preferences (com.frybits.rx.preferences), which
// is not served here. Only the members the app calls (preferences/*): a preference over one key of
// a SharedPreferences file, read, written and observed as a Flow.
package com.frybits.rx.preferences.coroutines

import android.content.SharedPreferences
import com.frybits.rx.preferences.core.Preference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext

/**
 * Preference backed by [sharedPreferences]; [asFlow] emits the current value and again on each change of [key].
 */
class CoroutinePreference<T> internal constructor(
    val sharedPreferences: SharedPreferences,
    val key: String,
    val defaultValue: T,
    val adapter: Adapter<T>,
    private val keyChanges: Flow<String?>,
) : Preference<T> {

    /**
     * Reads and writes values of one type.
     */
    interface Adapter<T> {
        /** Called only when [key] is present in [preferences]. */
        fun get(key: String, preferences: SharedPreferences): T

        fun set(key: String, value: T, editor: SharedPreferences.Editor)
    }

    /**
     * The stored value, or [defaultValue] when nothing is stored under [key].
     */
    val value: T
        get() = if (isSet()) adapter.get(key, sharedPreferences) else defaultValue

    fun isSet(): Boolean = sharedPreferences.contains(key)

    /**
     * Writes [value] synchronously on the IO dispatcher.
     */
    suspend fun commitValue(value: T) {
        withContext(Dispatchers.IO) {
            val editor = sharedPreferences.edit()
            adapter.set(key, value, editor)
            editor.commit()
        }
    }

    fun asFlow(): Flow<T> = keyChanges
        // A null key means the whole file was cleared.
        .filter { it == key || it == null }
        .onStart { emit(key) }
        .conflate()
        .map { value }
}
