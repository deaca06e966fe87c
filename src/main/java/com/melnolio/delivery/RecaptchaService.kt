package com.melnolio.delivery

import android.app.Application
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaClient
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.data.LogsRepository
import com.melnolio.delivery.data.RecaptchaToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/**
 * reCAPTCHA for the courier sign-up. Development builds use the key of the development backends.
 */
class RecaptchaService(
    private val application: Application,
    private val appConfig: AppConfig,
    private val logsRepository: LogsRepository,
) {
    private val scope = CoroutineScope(SupervisorJob())

    /**
     * Fetched once, from the service's creation, since fetching the client takes a while. Null when
     * it could not be fetched.
     */
    private val client: Deferred<RecaptchaClient?> = scope.async {
        try {
            Recaptcha.fetchClient(application, if (appConfig.isDevelopment) SITE_KEY_DEVELOPMENT else SITE_KEY)
        } catch (e: Exception) {
            logsRepository.recordNonFatal(e)
            null
        }
    }

    /**
     * A token for the sign-up action, or null when reCAPTCHA gave none (the failure is recorded).
     */
    suspend fun signUp(): RecaptchaToken? {
        val client = client.await() ?: return null
        return client.execute(RecaptchaAction.SIGNUP)
            .onFailure(logsRepository::recordNonFatal)
            .getOrNull()
            ?.let(::RecaptchaToken)
    }
}

private const val SITE_KEY = "RECAPTCHA_SITE_KEY_PLACEHOLDER"
private const val SITE_KEY_DEVELOPMENT = "RECAPTCHA_SITE_KEY_DEVELOPMENT_PLACEHOLDER"
