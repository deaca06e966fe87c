/*
 * Resizes a taken photo and uploads it as the receive photo of one or more orders. post stores the
 * user ID, image path and order IDs as the request's input data and enqueues it. doWork drops the
 * photo if the user has changed, resizes it, and sends the same JPEG data to OrderPhotoService
 * once per order. The resized copy is always deleted, and the original file is deleted unless the
 * result is retry.
 */
package com.melnolio.delivery.orders.data.work

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.melnolio.delivery.data.ImageService
import com.melnolio.delivery.data.UserIdRepository
import com.melnolio.delivery.data.userIdOrNull
import com.melnolio.delivery.data.work.PhotoWorker
import com.melnolio.delivery.model.toJpegImageData
import com.melnolio.delivery.network.isClientError
import com.melnolio.delivery.orders.services.OrderPhotoService
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class OrderTakenPhotoWork(
    appContext: Context,
    parameters: WorkerParameters
) : CoroutineWorker(appContext, parameters), KoinComponent {

    private val imageService: ImageService by inject()
    private val orderPhotoService: OrderPhotoService by inject()
    private val userIdRepository: UserIdRepository by inject()

    override suspend fun doWork(): Result {
        val userId = inputData.getString(KEY_USER_ID)
        // A missing array becomes empty, so the loop sends nothing and the work succeeds and
        // deletes the photo. A missing path fails at once, with no file to delete.
        val orderIds = inputData.getStringArray(KEY_ORDER_IDS) ?: emptyArray()
        val imagePath = inputData.getString(KEY_IMAGE_PATH) ?: return Result.failure()

        val imageFile = File(imagePath)

        // Equality also holds when both IDs are null. Any other mismatch, such as a logged-out
        // user, deletes the photo and fails.
        return if (userId != userIdRepository.userIdOrNull()) {
            imageFile.delete()
            Result.failure()
        } else {
            val resized = try {
                imageService.resizeImageFile(imagePath)
            } catch (t: Throwable) {
                // When the coroutine is cancelled, this rethrows the cancellation, so the photo is
                // neither deleted nor reported as failure.
                currentCoroutineContext().ensureActive()
                imageFile.delete()
                return Result.failure()
            }
            val result = try {
                val imageData = resized.toJpegImageData()
                // Orders are sent one by one. For example, with orders a and b, a server error on
                // b retries the work, and a is sent again on the next run.
                for (orderId in orderIds) {
                    orderPhotoService.orderReceivePhoto(orderId, imageData)
                }
                Result.success()
            } catch (t: Throwable) {
                currentCoroutineContext().ensureActive()
                // Client errors are failures because a retry would repeat them. Other errors retry
                // with the backoff from post.
                if (t.isClientError()) {
                    Result.failure()
                } else {
                    Result.retry()
                }
            } finally {
                resized.delete()
            }
            // The original photo is kept when the work will be retried.
            if (imageFile.exists()) {
                if (result != Result.retry()) {
                    imageFile.delete()
                }
            }
            result
        }
    }

    companion object {
        private const val KEY_USER_ID = "userId"
        private const val KEY_ORDER_IDS = "orderIds"
        private const val KEY_IMAGE_PATH = "imagePath"

        /**
         * A Set keeps duplicate order IDs out, so no order gets the photo twice in one run.
         */
        fun post(
            manager: WorkManager,
            userId: String,
            orderIds: Set<String>,
            imagePath: String
        ) {
            val request = OneTimeWorkRequest.Builder(OrderTakenPhotoWork::class.java)
                .setConstraints(PhotoWorker.defaultConstraints())
                .setInputData(
                    Data.Builder()
                        .putString(KEY_USER_ID, userId)
                        .putString(KEY_IMAGE_PATH, imagePath)
                        .putStringArray(KEY_ORDER_IDS, orderIds.toTypedArray())
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, WorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
                .build()

            manager.enqueue(request)
        }
    }
}
