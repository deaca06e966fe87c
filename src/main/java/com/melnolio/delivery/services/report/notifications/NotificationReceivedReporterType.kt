/*
 * Two reporter kinds for received notifications: directly and worker.
 */
package com.melnolio.delivery.services.report.notifications

enum class NotificationReceivedReporterType { directly, worker }
