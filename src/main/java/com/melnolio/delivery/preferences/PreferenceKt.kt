@file:JvmName("PreferenceKt")

package com.melnolio.delivery.preferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlin.reflect.KProperty

/**
 * Returns the preference value if it exists, [Preference.defaultValue] otherwise.
 *
 * @see Preference.get
 */
var <T> Preference<T>.value: T
	get() = get()
	set(value) = set(value)

/**
 * Returns a [StateFlow] created from the results of the current preference's [Flow] collection
 *
 * @param scope Coroutine scope to collect the Flow within
 * @param started Collection [SharingStarted] mode
 */
fun <T> Preference<T>.stateIn(scope: CoroutineScope, started: SharingStarted) = asFlow().stateIn(scope, started, get())

/**
 * Returns a [StateFlow] created from the results of the current preference's [Flow] collection, and mapping the outputs to a transformed value type [R]
 *
 * @param scope Coroutine scope to collect the Flow within
 * @param started Collection [SharingStarted] mode
 * @param transform Transform function to map the flow values down to the usable type
 */
fun <T, R> Preference<T>.mapStateIn(scope: CoroutineScope, started: SharingStarted, transform: (T) -> R) =
	asFlow().map { value -> transform(value) }.stateIn(scope, started, get().let { transform(it) })

/**
 * Sets the value of the given preference.
 */
operator fun <T> Preference<T>.setValue(thisRef: Any?, property: KProperty<*>, value: T) = set(value)

/**
 * Returns the value of the given preference.
 */
operator fun <T> Preference<T>.getValue(thisRef: Any?, property: KProperty<*>): T = get()
