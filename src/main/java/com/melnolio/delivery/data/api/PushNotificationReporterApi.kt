/*
 * Retrofit call marking one push notification as read by its UUID; non-2xx replies throw.
 */
package com.melnolio.delivery.data.api

import retrofit2.http.POST
import retrofit2.http.Path

interface PushNotificationReporterApi {
    @POST("/api/v1/notifications/{notification_uuid}/read/")
    suspend fun report(@Path("notification_uuid") notificationId: String)
}
