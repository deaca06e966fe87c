/*
 * Ties the signed-in user's id to analytics and crash reporting, and keeps the profile refreshed
 * while the user is authorized. Two coroutines start in the initializer and share one scope. One
 * reacts to user id changes. The other follows the authorization flow: it runs one profile update
 * through Retryer, then repeats updates on a timer until the authorization value changes.
 */
package com.melnolio.delivery.services

import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.ProfileRepository
import com.melnolio.delivery.data.UserIdRepository
import com.melnolio.delivery.util.retry.Retryer
import java.util.Locale
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class UserController(
    appConfig: AppConfig,
    authRepository: AuthRepository,
    userIdRepository: UserIdRepository,
    profileRepository: ProfileRepository,
) {

    /**
     * SupervisorJob keeps a failure in one collector from cancelling the other.
     */
    private val scope = CoroutineScope(SupervisorJob())

    init {
        scope.launch {
            userIdRepository.userId
                .collect { userId ->
                    if (userId != null) {
                        Firebase.analytics.setUserId(userId)
                        Firebase.crashlytics.setUserId(userId)
                        // The device locale is pushed again on every non-null id emission,
                        // including repeated ones.
                        profileRepository.updateLang(Locale.getDefault())
                    }
                }
        }
        scope.launch {
            authRepository.isAuthorized()
                .collectLatest { isAuthorized ->
                    if (!isAuthorized) return@collectLatest
                    // The periodic loop starts only after this call returns.
                    Retryer.retry {
                        profileRepository.updateProfile()
                    }
                    // Periodically refresh the profile while the user stays authorized
                    while (isActive) {
                        // The interval is 10 seconds in debug builds and 5 minutes otherwise.
                        delay(if (appConfig.isDebug) 10.seconds else 5.minutes)
                        try {
                            profileRepository.updateProfile()
                        } catch (e: Throwable) {
                            // A failed refresh is ignored and the loop waits for the next tick. If
                            // the coroutine was cancelled, for example by collectLatest,
                            // ensureActive throws and the loop ends instead of swallowing the
                            // cancellation.
                            ensureActive()
                        }
                    }
                }
        }
    }
}
