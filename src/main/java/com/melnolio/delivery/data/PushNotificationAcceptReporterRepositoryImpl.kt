/*
 * Implements the push receipt report by passing the notification id straight to the reporter API.
 * The API handle is fetched from the factory on every call.
 */
package com.melnolio.delivery.data

import com.melnolio.delivery.data.api.AppApiFactory
import com.melnolio.delivery.data.api.PushNotificationReporterApi
import com.melnolio.delivery.network.api

internal class PushNotificationAcceptReporterRepositoryImpl(
    private val apiFactory: AppApiFactory,
) : PushNotificationAcceptReporterRepository {

    private val api: PushNotificationReporterApi
        get() = apiFactory.api()

    override suspend fun reportPushNotificationReceiving(notificationId: String) {
        api.report(notificationId)
    }
}
