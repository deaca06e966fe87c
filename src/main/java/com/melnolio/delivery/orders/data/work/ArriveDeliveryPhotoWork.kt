/*
 * Uploads a delivery photo for an order as background work. post packs the user id, image name and
 * path, the enqueue time and the order id into WorkManager input data. When the work runs,
 * sendPhoto, which overrides PhotoWorker, reads the order id back and passes it with the image and
 * timestamp to OrderPhotoService.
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

class ArriveDeliveryPhotoWork(
    appContext: Context,
    parameters: WorkerParameters
) : PhotoWorker(appContext, parameters) {

    private val logsRepository: LogsRepository by inject()

    private val orderPhotoService: OrderPhotoService by inject()

    override suspend fun sendPhoto(imageData: ImageData, timestamp: Instant): Result {
        // A missing order id is logged as non-fatal and ends the work as failure, not retry, since
        // the same input data would fail again.
        val orderId = inputData.getString(KEY_ORDER_ID)
            ?: run {
                logsRepository.recordNonFatal(IllegalStateException("no orderId"))
                return Result.failure()
            }

        orderPhotoService.orderDeliverPhoto(orderId, timestamp, imageData)
        return Result.success()
    }

    companion object {
        /**
         * post writes this key and sendPhoto reads it, so both must use the same string or the
         * order id reads back as null.
         */
        private const val KEY_ORDER_ID = "orderId"

        fun post(manager: WorkManager, userId: String, orderId: String, imageData: ImageData) {
            // The timestamp is taken at enqueue time, not at run time, so it stays fixed even if
            // constraints or retries delay the work.
            val workRequest: WorkRequest = OneTimeWorkRequest.Builder(ArriveDeliveryPhotoWork::class.java)
                .setConstraints(PhotoWorker.defaultConstraints())
                .setInputData(
                    Data.Builder()
                        .putString(PhotoWorker.KEY_USER_ID, userId)
                        .putString(PhotoWorker.KEY_IMAGE_NAME, imageData.name)
                        .putString(PhotoWorker.KEY_IMAGE_PATH, imageData.path)
                        .putLong(PhotoWorker.KEY_TIMESTAMP, System.currentTimeMillis())
                        .putString(KEY_ORDER_ID, orderId)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, WorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
                .build()
            // This is a plain enqueue, so each call adds a separate request, even for the same
            // order.
            manager.enqueue(workRequest)
        }
    }
}
