package com.melnolio.delivery.preferences

import kotlinx.coroutines.flow.Flow

/**
 * One stored value with its key and default.
 */
interface Preference<T> {

	fun defaultValue(): T

	/**
	 * Returns the stored value, or [defaultValue] when nothing is stored.
	 */
	fun get(): T

	fun set(value: T)

	suspend fun commit(value: T)

	fun isSet(): Boolean

	fun delete()

	fun key(): String

	/**
	 * Emits the current value, then each new one as it changes.
	 */
	fun asFlow(): Flow<T>

	/**
	 * Turns the value to and from the string it is stored as.
	 */
	interface Converter<T> {
		fun serialize(value: T): String

		fun deserialize(serialized: String): T
	}
}
