/*
 * Registers a single, lazily created Preferences in Koin, backed by the app's private
 * SharedPreferences file named after its package.
 */
package com.melnolio.delivery.preferences

import android.content.Context
import com.frybits.rx.preferences.coroutines.CoroutineSharedPreferences
import org.koin.dsl.module

val preferencesModule = module(createdAtStart = false) {
    single<Preferences> { createPreferences(get()) }
}

private fun createPreferences(context: Context): Preferences {
    val androidPreferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    // Hands over the raw SharedPreferences as well as its coroutine wrapper.
    return CoroutinePreferences(CoroutineSharedPreferences.create(androidPreferences), androidPreferences)
}
