/*
 * Reads typed values from Firebase Remote Config and exposes them as flows that follow real-time
 * updates. Construction sets the fetch interval and starts a fetch-and-activate. A shared flow
 * starts listening for pushed updates at once and activates each update before passing it on.
 * Observers filter that flow by key name and convert values through get, which accepts only
 * backend-delivered values.
 */
package com.melnolio.delivery.remoteconfig

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.configUpdates
import com.google.firebase.remoteconfig.get
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.serialization.SerializationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.tasks.await
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * The scope runs on Dispatchers.Default with a SupervisorJob, so the shared update listener lives
 * as long as this object.
 */
class RemoteConfigImpl(
    private val appConfig: AppConfig,
    private val serializationService: SerializationService,
) : RemoteConfig, CoroutineScope by CoroutineScope(Dispatchers.Default + SupervisorJob()) {

    private val remoteConfig = Firebase.remoteConfig

    // Real-time updates are activated right away so that subsequent reads see the new values
    private val remoteConfigUpdates: SharedFlow<ConfigUpdate> = remoteConfig.configUpdates
        .onEach { remoteConfig.activate().await() }
        .shareIn(this, SharingStarted.Eagerly)

    init {
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            // Debug builds may fetch on every request; other builds wait at least 300 seconds
            // between fetches.
            minimumFetchIntervalInSeconds = if (appConfig.isDebug) 0 else TimeUnit.MINUTES.toSeconds(5)
        })
        // This call is not awaited, so get returns null until an activation has completed.
        remoteConfig.fetchAndActivate()
    }

    /**
     * If no remote value exists yet, nothing is emitted until an update for this key arrives.
     */
    override fun <T : Any> observe(key: RemoteKey<T>): Flow<T> = remoteValueUpdates(key)
        .onStart { get(key)?.let { emit(it) } }
        .distinctUntilChanged()

    override fun <T : Any> observe(key: RemoteKey<T>, defaultValue: () -> T): Flow<T> = remoteValueUpdates(key)
        .onStart { emit(get(key) ?: defaultValue()) }
        .distinctUntilChanged()

    /**
     * Keeps only updates that name this key and drops any that get cannot convert.
     */
    private fun <T : Any> remoteValueUpdates(key: RemoteKey<T>) = remoteConfigUpdates
        .filter { key.key in it.updatedKeys }
        .mapNotNull { get(key) }

    override fun <T : Any> get(key: RemoteKey<T>): T? {
        val value = remoteConfig[key.key]
        // Only values actually delivered by the backend count; defaults and static values are ignored
        if (value.source != FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) return null
        return runCatching {
            when (key.type) {
                String::class -> value.asString()
                Long::class -> value.asLong()
                Boolean::class -> value.asBoolean()
                Double::class -> value.asDouble()
                // A value such as 3000000000 is above Int.MAX_VALUE (2147483647), so it throws and
                // the result is null.
                Int::class -> value.asLong()
                    .also { if (it !in Int.MIN_VALUE..Int.MAX_VALUE) throw NumberFormatException("value $it is out of int range") }
                    .toInt()
                Float::class -> value.asDouble().toFloat()
                else -> serializationService.deserialize(value.asString(), key.type.java)
            }
        }.onFailure { Timber.w(it, "failed to deserialize '${key.key}' to type '${key.type}'") }.getOrNull() as T?
    }
}
