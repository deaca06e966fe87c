/*
 * Reports a push notification's receipt through the repository in a fire-and-forget coroutine, so
 * report returns at once; every failure except cancellation is caught, and only non-network
 * failures reach Crashlytics.
 */
package com.melnolio.delivery.services.report.notifications

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.delivery.data.PushNotificationAcceptReporterRepository
import com.melnolio.delivery.network.isNetworkError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

internal class NotificationReceivedDirectlyReporterService(private val repository: PushNotificationAcceptReporterRepository) :
    NotificationReceivedReporterService {

    /**
     * SupervisorJob keeps one failed report from cancelling the scope, so later reports still
     * launch.
     */
    private val scope = CoroutineScope(SupervisorJob())

    override fun report(about: NotificationReceivedReport) {
        scope.launch {
            try {
                repository.reportPushNotificationReceiving(
                    about.notificationId
                )
            } catch (e: Throwable) {
                // Rethrows if the coroutine was cancelled instead of reporting the cancellation
                coroutineContext.ensureActive()
                // Network errors are dropped silently; any other throwable is recorded.
                if (!e.isNetworkError) {
                    Firebase.crashlytics.recordException(e)
                }
            }
        }
    }

}
