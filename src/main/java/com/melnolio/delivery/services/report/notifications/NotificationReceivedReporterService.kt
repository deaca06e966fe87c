/*
 * Contract for reporting a received notification, given its report.
 */
package com.melnolio.delivery.services.report.notifications

interface NotificationReceivedReporterService {
    fun report(about: NotificationReceivedReport)
}
