/*
 * Reports push notification receipt through an API object obtained once from the factory at
 * construction and reused for every report.
 */
package com.melnolio.repo

import com.melnolio.api.AppApiFactory
import com.melnolio.api.PushNotificationReporterApi

class PushNotificationAcceptReporterRepositoryImpl(
    apiFactory: AppApiFactory
) : PushNotificationAcceptReporterRepository {

    val api: PushNotificationReporterApi = apiFactory.api(PushNotificationReporterApi::class.java)

    override suspend fun reportPushNotificationReceiving(notificationId: String) {
        api.report(notificationId)
    }
}
