/*
 * Runs a background photo upload under WorkManager. oneTimeRequest builds a request carrying the
 * user id, image name, file path and enqueue time, plus any subclass keys. doWork checks those
 * inputs, makes a resized copy of the image and passes it to the subclass's sendPhoto. The resized
 * copy is deleted after every send attempt. Once the path is read, the original file is deleted
 * whenever the run does not end in a retry, so a retried run can resize it again.
 */
package com.melnolio.delivery.data.work

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.melnolio.delivery.data.ImageService
import com.melnolio.delivery.data.LogsRepository
import com.melnolio.delivery.data.UserIdRepository
import com.melnolio.delivery.data.userIdOrNull
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.network.isNetworkError
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.joda.time.Instant
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Subclasses supply only sendPhoto; input checks, resizing, file cleanup and the choice between
 * retry and failure all happen in doWork.
 */
abstract class PhotoWorker(
    appContext: Context,
    parameters: WorkerParameters,
) : CoroutineWorker(appContext, parameters), KoinComponent {

    private val imageService: ImageService by inject()
    private val userIdRepository: UserIdRepository by inject()
    private val logsRepository: LogsRepository by inject()

    override suspend fun doWork(): Result {
        val userId = inputData.getString(KEY_USER_ID)
        val timestampMillis = inputData.getLong(KEY_TIMESTAMP, Long.MIN_VALUE)
        val originalFilePath = inputData.getString(KEY_IMAGE_PATH) ?: return Result.failure()
        val originalFile = File(originalFilePath)

        if (userId == null) {
            logsRepository.recordNonFatal(IllegalStateException("no userId"))
            originalFile.delete()
            return Result.failure()
        }

        // Work queued for a user who is no longer the current one is dropped, and its file is
        // deleted.
        if (timestampMillis == Long.MIN_VALUE || userId != userIdRepository.userIdOrNull()) {
            originalFile.delete()
            return Result.failure()
        }

        val compressedFile = try {
            imageService.resizeImageFile(originalFilePath)
        } catch (error: Throwable) {
            // If the coroutine was cancelled, this rethrows instead of returning failure, so the
            // original file is kept.
            coroutineContext.ensureActive()
            originalFile.delete()
            return Result.failure()
        }

        val imageName = inputData.getString(KEY_IMAGE_NAME) ?: originalFile.name
        val imageData = ImageData(imageName, compressedFile.path, "image/jpeg")

        val result = try {
            // For example, a timestamp of 0 becomes the Unix epoch instant.
            sendPhoto(imageData, Instant.ofEpochMilli(timestampMillis))
        } catch (error: Throwable) {
            coroutineContext.ensureActive()
            // Only network errors give a retry, which uses the exponential backoff set in
            // oneTimeRequest; any other exception is a permanent failure.
            if (error.isNetworkError) {
                Result.retry()
            } else {
                Result.failure()
            }
        } finally {
            compressedFile.delete()
        }
        // The original is kept only when the upload is going to be retried
        if (originalFile.exists() && result != Result.retry()) {
            originalFile.delete()
        }
        return result
    }

    abstract suspend fun sendPhoto(
        imageData: ImageData,
        timestamp: Instant,
    ): Result

    /**
     * doWork has already failed when this key is missing, so sendPhoto always sees the id that
     * passed the current-user check.
     */
    protected val userId: String get() = inputData.getString(KEY_USER_ID) ?: ""

    companion object {
        const val KEY_USER_ID = "userId"
        const val KEY_IMAGE_NAME = "imageName"
        const val KEY_IMAGE_PATH = "imagePath"
        const val KEY_TIMESTAMP = "timestamp"

        /**
         * Work runs only while a network is connected; charging is not required.
         */
        fun defaultConstraints() = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresCharging(false)
            .build()

        /**
         * The caller's block runs after the standard keys are written, so it can add extra keys or
         * overwrite them. The timestamp is the enqueue time, not the time of the upload.
         */
        inline fun <reified Worker : ListenableWorker> oneTimeRequest(
            userId: String,
            imageData: ImageData,
            crossinline inputData: Data.Builder.() -> Unit,
        ): WorkRequest = OneTimeWorkRequest.Builder(Worker::class.java)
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
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, WorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
            .build()
    }
}
