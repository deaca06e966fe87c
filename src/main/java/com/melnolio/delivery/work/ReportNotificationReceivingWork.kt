/*
 * Reports that a push notification was received, as a one-shot background job. post enqueues a
 * request that carries the notification id and waits for a connected network. doWork passes that
 * id to PushNotificationAcceptReporterRepository. Any exception ends the job as failure without
 * retry.
 */
package com.melnolio.delivery.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.melnolio.delivery.network.isNetworkError
import com.melnolio.repo.LogsRepository
import com.melnolio.repo.PushNotificationAcceptReporterRepository
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReportNotificationReceivingWork(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params), KoinComponent {

    private val reportRepository by inject<PushNotificationAcceptReporterRepository>()
    private val logsRepository by inject<LogsRepository>()

    override suspend fun doWork(): Result {
        // Without an id there is nothing to report; post always supplies one, so this only happens
        // for requests built elsewhere.
        val notificationId = inputData.getString(NOTIFICATION_ID)
            ?: return Result.failure()

        try {
            reportRepository.reportPushNotificationReceiving(notificationId)
        } catch (e: Exception) {
            // Rethrows if the job was cancelled, so cancellation is neither logged nor turned into
            // a failure.
            currentCoroutineContext().ensureActive()
            // Network errors are left out of the non-fatal log; both kinds still end the job as
            // failure, not retry.
            if (!e.isNetworkError()) {
                logsRepository.recordNonFatal(e)
            }
            return Result.failure()
        }

        return Result.success()
    }

    companion object {
        private const val NOTIFICATION_ID = "notificationId"

        /**
         * Each call enqueues a new, independent request, so posting the same id twice reports it
         * twice.
         */
        fun post(manager: WorkManager, notificationId: String) {
            val request = OneTimeWorkRequestBuilder<ReportNotificationReceivingWork>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresCharging(false)
                        .build()
                )
                .setInputData(
                    Data.Builder()
                        .putString(NOTIFICATION_ID, notificationId)
                        .build()
                )
                .build()

            manager.enqueue(request)
        }
    }

}
