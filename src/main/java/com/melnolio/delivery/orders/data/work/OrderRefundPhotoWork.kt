/*
 * Uploads an order refund photo as deferred background work. post puts the user ID, image name and
 * path, enqueue time and order ID into the request's input data and enqueues it with the default
 * photo constraints and exponential backoff. When the work runs, sendPhoto receives the image data
 * and a timestamp, reads the order ID back out of the input data and passes all three to
 * OrderPhotoService.
 */
package com.melnolio.delivery.orders.data.work

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.melnolio.delivery.data.LogsRepository
import com.melnolio.delivery.data.work.PhotoWorker
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.orders.services.OrderPhotoService
import java.util.concurrent.TimeUnit
import org.joda.time.Instant
import org.koin.core.component.inject

class OrderRefundPhotoWork(
    appContext: Context,
    parameters: WorkerParameters,
) : PhotoWorker(appContext, parameters) {

    /**
     * Delegation with inject() compiles here only because PhotoWorker supplies the Koin component;
     * the class itself does not declare one.
     */
    private val logsRepository: LogsRepository by inject()
    private val orderPhotoService: OrderPhotoService by inject()

    override suspend fun sendPhoto(imageData: ImageData, timestamp: Instant): Result {
        val orderId = inputData.getString(KEY_ORDER_ID)

        // Without an order ID no retry could succeed, so it is logged as non-fatal and the work
        // ends as failure instead of retry.
        if (orderId == null) {
            logsRepository.recordNonFatal(IllegalStateException("no orderId"))
            return Result.failure()
        }

        // Exceptions from the upload are not caught here, so they leave sendPhoto unchanged.
        orderPhotoService.orderRefundPhoto(orderId, timestamp, imageData)
        return Result.success()
    }

    companion object {
        private const val KEY_ORDER_ID = "orderId"

        /**
         * KEY_TIMESTAMP holds the time of enqueueing, not of the upload. Retries wait
         * exponentially longer, starting from WorkManager's minimum backoff.
         */
        fun post(manager: WorkManager, userId: String, orderId: String, imageData: ImageData) {
            val request =
                OneTimeWorkRequest.Builder(OrderRefundPhotoWork::class.java)
                    .setConstraints(PhotoWorker.defaultConstraints())
                    .setInputData(
                        Data.Builder()
                            .putString(PhotoWorker.KEY_USER_ID, userId)
                            .putString(PhotoWorker.KEY_IMAGE_NAME, imageData.name)
                            .putString(PhotoWorker.KEY_IMAGE_PATH, imageData.path)
                            .putLong(PhotoWorker.KEY_TIMESTAMP, System.currentTimeMillis())
                            .apply {
                                // Only this key is read back in sendPhoto, so it must stay equal
                                // to KEY_ORDER_ID; the other keys are PhotoWorker's constants.
                                putString(KEY_ORDER_ID, orderId)
                            }
                            .build()
                    )
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, WorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
                    .build()
            manager.enqueue(request)
        }
    }
}
