/*
 * Base worker that uploads one photo in the background. doWork reads the user id, image path,
 * optional name and enqueue time from the input Data and checks them. It then resizes the image
 * through ImageService and hands the resized copy to the subclass's sendPhoto. After an attempt,
 * the resized copy is deleted; the original is deleted too unless the result is a retry, so a
 * retried run finds it on disk again. oneTimeRequest writes the same keys that doWork reads, so
 * the two must stay in step.
 */
package com.melnolio.delivery.work

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.melnolio.delivery.auth.UserIdRepository
import com.melnolio.delivery.auth.userIdOrNull
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.network.isNetworkError
import com.melnolio.delivery.services.ImageService
import com.melnolio.repo.LogsRepository
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import org.joda.time.Instant
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class PhotoWorker(
    appContext: Context,
    parameters: WorkerParameters,
) : CoroutineWorker(appContext, parameters), KoinComponent {

    /**
     * Empty string when the input has no user id; doWork returns before sendPhoto in that case, so
     * subclasses only run with an id present.
     */
    protected val userId get() = inputData.getString(KEY_USER_ID).orEmpty()

    private val imageService: ImageService by inject()
    private val logsRepository: LogsRepository by inject()
    private val userIdRepository: UserIdRepository by inject()

    final override suspend fun doWork(): Result {
        val userId = inputData.getString(KEY_USER_ID)
        // Long.MIN_VALUE marks a missing timestamp and is rejected below together with the file.
        val timestamp = inputData.getLong(KEY_TIMESTAMP, Long.MIN_VALUE)
        val imagePath = inputData.getString(KEY_IMAGE_PATH) ?: return Result.failure()

        val file = File(imagePath)

        if (userId == null) {
            logsRepository.recordNonFatal(IllegalStateException("no userId"))
            file.delete()
            return Result.failure()
        }

        // A job queued for a user other than the one userIdRepository reports now is dropped and
        // its image deleted, so it is not uploaded under the current user.
        if (timestamp == Long.MIN_VALUE || userId != userIdRepository.userIdOrNull()) {
            file.delete()
            return Result.failure()
        }

        val resizedFile = try {
            imageService.resizeImageFile(imagePath)
        } catch (t: Throwable) {
            // Rethrows if the job was cancelled, so a stopped job is not reported as failure and
            // its original image is kept.
            currentCoroutineContext().ensureActive()
            file.delete()
            return Result.failure()
        }

        // Falls back to the file's own name, e.g. path /x/photo_1.jpg gives photo_1.jpg.
        val imageName = inputData.getString(KEY_IMAGE_NAME) ?: file.name

        val data = ImageData(
            name = imageName,
            path = resizedFile.path,
            "image/jpeg",
        )

        val result = try {
            sendPhoto(data, Instant.ofEpochMilli(timestamp))
        } catch (t: Throwable) {
            // Cancellation propagates as above; otherwise only network errors ask WorkManager to
            // retry, using the request's exponential backoff.
            currentCoroutineContext().ensureActive()
            if (t.isNetworkError()) {
                Result.retry()
            } else {
                Result.failure()
            }
        } finally {
            // Runs on success, failure, retry and cancellation, so the resized copy does not
            // outlive this run.
            resizedFile.delete()
        }

        // The original image is kept only when the upload will be retried
        if (file.exists() && result != Result.retry()) {
            file.delete()
        }

        return result
    }

    abstract suspend fun sendPhoto(imageData: ImageData, timestamp: Instant): Result

    companion object {
        const val KEY_USER_ID = "userId"
        const val KEY_IMAGE_NAME = "imageName"
        const val KEY_IMAGE_PATH = "imagePath"
        const val KEY_TIMESTAMP = "timestamp"

        /**
         * Jobs run only with a connected network; charging is not required.
         */
        fun defaultConstraints() = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresCharging(false)
            .build()

        /**
         * Builds the request but does not enqueue it. The inputData block runs after the standard
         * keys are put, so it can add worker-specific values or overwrite them. KEY_TIMESTAMP is
         * set to the time the request is built, and doWork later passes it to sendPhoto as an
         * Instant.
         */
        inline fun <reified Worker : ListenableWorker> oneTimeRequest(
            userId: String,
            imageData: ImageData,
            inputData: Data.Builder.() -> Unit,
        ): WorkRequest =
            OneTimeWorkRequestBuilder<Worker>()
                .setConstraints(defaultConstraints())
                .setInputData(
                    Data.Builder()
                        .putString(KEY_USER_ID, userId)
                        .putString(KEY_IMAGE_NAME, imageData.name)
                        .putString(KEY_IMAGE_PATH, imageData.path)
                        .putLong(KEY_TIMESTAMP, System.currentTimeMillis())
                        .apply(inputData)
                        .build()
                )
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    WorkRequest.MIN_BACKOFF_MILLIS,
                    TimeUnit.MILLISECONDS
                )
                .build()

    }

}
