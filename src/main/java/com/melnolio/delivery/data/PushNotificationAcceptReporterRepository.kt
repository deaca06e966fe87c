/*
 * Declares one suspend operation that reports a push notification, identified by its id, as
 * received.
 */
package com.melnolio.delivery.data

internal interface PushNotificationAcceptReporterRepository {
    suspend fun reportPushNotificationReceiving(notificationId: String)
}
