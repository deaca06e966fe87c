/*
 * Supplies the Firebase Cloud Messaging token under the FCM type and deletes it, recording any
 * failure to Crashlytics.
 */
package com.melnolio.delivery.services.pushNotifications.pushtokensources

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.messaging.messaging
import com.melnolio.repo.models.PushTokenType
import com.melnolio.repo.pushtoken.PushTokenSource
import kotlinx.coroutines.tasks.await

class FCMPushTokenSource : PushTokenSource {
  override val pushTokenType: PushTokenType = PushTokenType.FCM

  /**
   * Awaits the token; a failure is recorded and turned into an empty string rather than thrown to
   * the caller.
   */
  override suspend fun getToken(): String =
    runCatching {
      Firebase.messaging.token.await()
    }.onFailure {
      Firebase.crashlytics.recordException(it)
    }.getOrDefault("")

  override fun deleteToken() {
    Firebase.messaging.deleteToken().addOnFailureListener {
      Firebase.crashlytics.recordException(it)
    }
  }
}
