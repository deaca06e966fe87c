/*
 * Maps a Firebase RemoteMessage to the app's InternalPushMessage.
 */
@file:JvmName("FcmServiceKt")

package com.melnolio.delivery.services.pushNotifications

import com.google.firebase.messaging.RemoteMessage
import com.melnolio.delivery.services.pushNotifications.messagehandler.NOTIFICATION_BODY_KEY
import com.melnolio.delivery.services.pushNotifications.messagehandler.NOTIFICATION_TITLE_KEY

/**
 * Notification payload fields take priority. For a data-only message with data {title=Hi}, the
 * title becomes Hi and the body is null unless a body key is present.
 */
internal fun RemoteMessage.toInternalPushMessage() = InternalPushMessage(
    messageId = this.messageId,
    title = this.notification?.title ?: this.data[NOTIFICATION_TITLE_KEY],
    body = this.notification?.body ?: this.data[NOTIFICATION_BODY_KEY],
    data = this.data
)
