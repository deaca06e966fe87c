// Plain stand-in for the reCAPTCHA Enterprise SDK (com.google.android.recaptcha), which is not served
// here. Only the members the app calls; the client gives a token string for every action.
package com.google.android.recaptcha

import android.app.Application
import java.util.UUID

object Recaptcha {
    suspend fun fetchClient(application: Application, siteKey: String): RecaptchaClient = StandInClient
}

interface RecaptchaClient {
    suspend fun execute(recaptchaAction: RecaptchaAction, timeout: Long = 10_000L): Result<String>
}

class RecaptchaAction private constructor(val action: String) {
    companion object {
        @JvmField
        val SIGNUP = RecaptchaAction("signup")
    }
}

private object StandInClient : RecaptchaClient {
    override suspend fun execute(recaptchaAction: RecaptchaAction, timeout: Long): Result<String> =
        Result.success("${recaptchaAction.action}-${UUID.randomUUID()}")
}
