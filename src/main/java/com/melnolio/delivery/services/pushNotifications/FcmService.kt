/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming message is converted to an
 * InternalPushMessage and passed to the delegated PushHandlerImpl, and each new registration token
 * is saved in preferences. Preferences come from Koin, so Koin must be started before the service
 * gets a callback.
 */
package com.melnolio.delivery.services.pushNotifications

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melnolio.delivery.services.pushNotifications.messagehandler.PushHandler
import com.melnolio.delivery.services.pushNotifications.messagehandler.PushHandlerImpl
import com.melnolio.repo.PreferencesProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * PushHandlerImpl is created once per service instance and receives handleRemotePushMessage calls
 * through Kotlin interface delegation.
 */
class FcmService : FirebaseMessagingService(), KoinComponent, PushHandler by PushHandlerImpl() {

    private val prefs: PreferencesProvider by inject()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Timber.d("FCM onMessageReceived $remoteMessage")
        handleRemotePushMessage(remoteMessage.toInternalPushMessage())
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Overwrites the previously stored token, and nothing else is notified here.
        prefs.pushToken().set(token)
    }

}
