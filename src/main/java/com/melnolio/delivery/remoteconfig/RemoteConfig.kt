/*
 * Reads remote config values by typed key, either once or as a flow.
 */
package com.melnolio.delivery.remoteconfig

import kotlinx.coroutines.flow.Flow

interface RemoteConfig {

    fun <T : Any> get(key: RemoteKey<T>): T?

    fun <T : Any> observe(key: RemoteKey<T>): Flow<T>

    fun <T : Any> observe(key: RemoteKey<T>, defaultValue: () -> T): Flow<T>

}
