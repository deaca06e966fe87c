/*
 * Holds the identifier of a received notification for a reporter service.
 */
package com.melnolio.delivery.services.report.notifications

class NotificationReceivedReport(val notificationId: String)
