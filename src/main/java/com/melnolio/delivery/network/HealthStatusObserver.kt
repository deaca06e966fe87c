/*
 * Tracks backend reachability as a StateFlow that starts online. When the state turns offline,
 * through forceOffline or a failed check, the init collector starts a loop that waits the
 * remote-config interval and re-checks. collectLatest cancels that loop as soon as the state turns
 * online again. forceCheck runs a single check on demand.
 */
package com.melnolio.delivery.network

import com.melnolio.delivery.remoteconfig.RemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext

class HealthStatusObserver(
    private val remoteConfig: RemoteConfig,
    private val apiFactory: ApiFactory
) : OnlineChecker {

    /**
     * SupervisorJob keeps a failed forceCheck launch from cancelling the collector started in
     * init.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private val _isOnline = MutableStateFlow(true)
    override val isOnline: StateFlow<Boolean> = _isOnline.asStateFlow()

    init {
        scope.launch {
            isOnline.collectLatest { isOnline -> if (!isOnline) pollHealthStatus() }
        }
    }

    /**
     * Read from remote config on every access, so interval and timeout changes apply on the next
     * poll.
     */
    private val lowQualityInternetSettings: LowQualityInternetSettings
        get() = remoteConfig.get(LowQualityInternetSettings.REMOTE_KEY).orDefault()

    override fun forceOffline() {
        _isOnline.value = false
    }

    override fun forceCheck() {
        scope.launch { checkHealthStatus() }
    }

    private suspend fun pollHealthStatus() {
        while (isOffline) {
            delay(lowQualityInternetSettings.reachabilityCheckInterval)
            checkHealthStatus()
        }
    }

    private suspend fun checkHealthStatus() {
        runCatching {
            healthApi.checkHealthStatus(
                callTimeout = lowQualityInternetSettings.reachabilityCheckTimeout
            )
            // Any HTTP response counts as online, because a suspend call returning Response does
            // not throw on non-2xx codes. Only thrown failures mark offline.
            _isOnline.value = true
        }.onFailure {
            // runCatching also catches CancellationException. This rethrows it when collectLatest
            // cancels the poll, so cancellation is not recorded as offline.
            coroutineContext.ensureActive()
            _isOnline.value = false
        }
    }

    private val healthApi: HealthApi
        get() = apiFactory.api(HealthApi::class.java)
}
