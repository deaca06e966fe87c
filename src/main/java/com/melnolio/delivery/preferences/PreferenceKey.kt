package com.melnolio.delivery.preferences

/**
 * Opinionated preference key itself, with an associated default value and type.
 */
interface PreferenceKey<T> {

	/**
	 * The shared preference key name
	 */
	val key: String

	/**
	 * The shared preference default value
	 */
	val defaultValue: T
}
