/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message has its priority, collapse
 * key, notification and data logged. It is then turned into a PushMessage and handed to
 * handleRemotePushMessage, which is delegated to a PushHandlerImpl. Refreshed tokens are stored
 * through the injected preferences.
 */
package com.melnolio.delivery.services.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melnolio.delivery.data.PreferencesProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Each service instance creates its own PushHandlerImpl, and all handleRemotePushMessage calls go
 * to it.
 */
class FcmService : FirebaseMessagingService(), KoinComponent, PushHandler by PushHandlerImpl() {

    private val preferences: PreferencesProvider by inject()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Both priorities are mapped to readable names. The original is logged only when the two
        // differ, for example priority=normal originalPriority=high.
        val priority = getMessagePriorityString(remoteMessage.priority)
        val originPriority = getMessagePriorityString(remoteMessage.originalPriority)
        if (priority != originPriority) {
            Timber.d("priority=$priority originalPriority=$originPriority")
        } else {
            Timber.d("priority=$priority")
        }

        remoteMessage.collapseKey?.let {
            Timber.d("collapseKey=$it")
        }

        remoteMessage.notification?.let {
            Timber.d("notification.title=${it.title}")
            Timber.d("notification.body=${it.body}")
        } ?: run {
            Timber.d("notification=null")
        }

        // Every data entry is logged in full, one line per key, so payload values appear in debug
        // logs.
        val data = remoteMessage.data

        if (data.isNotEmpty()) {
            data.forEach {
                Timber.d("data.${it.key}=${it.value}")
            }
        } else {
            Timber.d("data={}")
        }

        handleRemotePushMessage(
            PushMessage(
                notification = remoteMessage.notification,
                data = data
            )
        )
    }

    override fun onNewToken(token: String) {
        // The new token replaces the stored push token; nothing else is done with it here.
        preferences.pushToken().set(token)
    }
}
