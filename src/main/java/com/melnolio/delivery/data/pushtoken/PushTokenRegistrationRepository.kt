/*
 * While the user is authorized, registers the stored push token for this device with the profile
 * repository, and does so again whenever the token or the authorization state changes. The loop
 * starts in init inside a private SupervisorJob scope, so it runs from construction on.
 * collectLatest cancels a registration still in progress as soon as a newer pair arrives. An empty
 * stored token is instead fetched from the PushTokenSource and written back to preferences.
 */
package com.melnolio.delivery.data.pushtoken

import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.DeviceIdRepository
import com.melnolio.delivery.data.PreferencesProvider
import com.melnolio.delivery.data.ProfileRepository
import com.melnolio.delivery.network.isClientError
import com.melnolio.delivery.util.flow.combine
import com.melnolio.delivery.util.retry.Retryer
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class PushTokenRegistrationRepository(
    private val prefs: PreferencesProvider,
    private val deviceIdRepository: DeviceIdRepository,
    private val profileRepository: ProfileRepository,
    private val authRepository: AuthRepository,
    private val pushTokenSource: PushTokenSource,
) {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the collector or the other
     * launches.
     */
    private val scope = CoroutineScope(SupervisorJob())

    init {
        scope.launch {
            combine(prefs.pushToken().asFlow().distinctUntilChanged(), authRepository.isAuthorized())
                .collectLatest { (token, isAuthorized) ->
                    if (isAuthorized) {
                        if (token.isNotEmpty()) {
                            registerPushToken(token)
                        } else {
                            // This is a separate child of scope, so a newer token or authorization
                            // value does not cancel the fetch.
                            scope.launch {
                                prefs.pushToken().set(pushTokenSource.getToken())
                            }
                        }
                    }
                }
        }
    }

    private suspend fun registerPushToken(token: String) {
        // Failures are dropped; only cancellation is propagated.
        try {
            // Retries only failures that are not client errors; a client error ends the attempts.
            val retryer = Retryer { !it.isClientError() }

            val deviceId = deviceIdRepository.read()
            while (true) {
                try {
                    profileRepository.registerPushToken(deviceId, pushTokenSource.pushTokenType, token)
                    break
                } catch (t: Throwable) {
                    // A cancelled coroutine stops here instead of retrying.
                    coroutineContext.ensureActive()
                    if (retryer.retryWhen(t)) {
                        delay(retryer.delays.next())
                    } else {
                        throw t
                    }
                }
            }
        } catch (t: Throwable) {
            coroutineContext.ensureActive()
        }
    }
}
