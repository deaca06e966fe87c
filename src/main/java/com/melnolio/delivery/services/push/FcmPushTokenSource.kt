/*
 * Gets and deletes the Firebase Cloud Messaging token for the FCM push token type. Failures are
 * reported to Crashlytics instead of being thrown to callers.
 */
package com.melnolio.delivery.services.push

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.messaging.messaging
import com.melnolio.delivery.data.PushTokenType
import com.melnolio.delivery.data.pushtoken.PushTokenSource
import kotlinx.coroutines.tasks.await

class FcmPushTokenSource : PushTokenSource {

    override val pushTokenType: PushTokenType
        get() = PushTokenType.FCM

    override suspend fun getToken(): String {
        // Any Throwable is recorded and turned into an empty string, so callers must treat an
        // empty result as no token.
        return try {
            Firebase.messaging.token.await()
        } catch (throwable: Throwable) {
            Firebase.crashlytics.recordException(throwable)
            ""
        }
    }

    override fun deleteToken() {
        // The call returns before deletion completes. Only a failure is acted on, by recording it
        // to Crashlytics.
        Firebase.messaging.deleteToken().addOnFailureListener { cause ->
            Firebase.crashlytics.recordException(cause)
        }
    }
}
