/*
 * Reports a received notification by passing its notificationId and the WorkManager to
 * ReportNotificationReceivingWork.post, rather than reporting inline.
 */
package com.melnolio.delivery.services.report.notifications

import androidx.work.WorkManager
import com.melnolio.delivery.services.report.ReporterService
import com.melnolio.delivery.work.ReportNotificationReceivingWork
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NotificationReceivedWorkerReporterService : ReporterService<NotificationReceivedReport>,
  KoinComponent {
  /**
   * Koin resolves this lazily on the first report, so Koin must be started before report is
   * called.
   */
  private val workManager: WorkManager by inject()

  override fun report(about: NotificationReceivedReport) {
    ReportNotificationReceivingWork.post(
      workManager = workManager,
      notificationId = about.notificationId,
    )
  }
}
