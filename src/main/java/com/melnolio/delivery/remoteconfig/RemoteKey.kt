/*
 * Pairs a remote config key name with the Kotlin class its value is read as.
 */
package com.melnolio.delivery.remoteconfig

import kotlin.reflect.KClass

data class RemoteKey<T : Any>(
    val key: String,
    val type: KClass<T>,
) {
    companion object {
        inline operator fun <reified T : Any> invoke(key: String) = RemoteKey(key, T::class)
    }
}
