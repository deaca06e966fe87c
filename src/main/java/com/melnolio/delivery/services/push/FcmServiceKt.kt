/*
 * Helpers for FcmService: one builds a PushMessage from an FCM notification and a data map, the
 * other turns a message priority into a readable name.
 */
@file:JvmName("FcmServiceKt")

package com.melnolio.delivery.services.push

import com.google.firebase.messaging.RemoteMessage

/**
 * A null notification gives a null title and body; the data map is passed on unchanged.
 */
internal fun PushMessage(notification: RemoteMessage.Notification?, data: Map<String, String>): PushMessage {
    return PushMessage(notification?.title, notification?.body, data)
}

internal fun getMessagePriorityString(priority: Int): String {
    // Any value not listed also maps to unknown.
    return when (priority) {
        RemoteMessage.PRIORITY_HIGH -> "high"
        RemoteMessage.PRIORITY_NORMAL -> "normal"
        RemoteMessage.PRIORITY_UNKNOWN -> "unknown"
        else -> "unknown"
    }
}
