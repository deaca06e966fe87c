/*
 * Contract for telling the backend that a push notification was received.
 */
package com.melnolio.repo

interface PushNotificationAcceptReporterRepository {

    suspend fun reportPushNotificationReceiving(notificationId: String)
}
