/*
 * Handles one incoming push message in three steps. It reports receipt when the data carries a
 * notification id, posts an analytics event describing the message, and then shows a local
 * notification if both title and body contain text. The reporter, analytics and notification
 * service are resolved lazily from Koin on first use.
 */
package com.melnolio.delivery.services.pushNotifications.messagehandler

import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.services.AppNotificationService
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.TrackEvent
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.TrackEvents
import com.melnolio.delivery.services.pushNotifications.InternalPushMessage
import com.melnolio.delivery.services.report.ReporterService
import com.melnolio.delivery.services.report.notifications.NotificationReceivedReport
import com.melnolio.delivery.services.report.notifications.NotificationReceivedReporterType
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import timber.log.Timber

class PushHandlerImpl : PushHandler, KoinComponent {

    private val reporter: ReporterService<NotificationReceivedReport> by inject(named(
        NotificationReceivedReporterType.directly))
    private val analytics: Analytics by inject()
    private val notificationService: AppNotificationService by inject()

    override fun handleRemotePushMessage(message: InternalPushMessage) {
        Timber.i("Start handle remote push from $message")

        // A message without notification_id skips the receipt report but still reaches analytics
        // and display.
        message.data[NOTIFICATION_ID_KEY]?.let {
            reporter.report(NotificationReceivedReport(it))
        }

        val notificationTitle = message.title
        val notificationBody = message.body
        // For title T, body B and data {k=v}, this builds "Notification title T, data B \n [k -
        // v,]"; a null title or body is printed as null.
        val analyticsData =
            "${"Notification title $notificationTitle, data $notificationBody"} \n ${message.data.entries.map {
                "${it.key} - ${it.value},"
            }}"
        analytics.post(
            TrackEvent(
                TrackEvents.NOTIFICATION, "body" to analyticsData
            )
        )

        // Analytics is always posted, while a blank or missing title or body only suppresses
        // display.
        if (!notificationTitle.isNullOrBlank() && !notificationBody.isNullOrBlank()) {
            val notification = notificationService.notification(
                title = message.title,
                body = message.body
            )
            // The data-class hash covers id, title, body and data, so identical messages get the
            // same id.
            notificationService.show(
                id = message.hashCode(), // messageId can be null
                notification = notification,
            )
        }
    }

}
