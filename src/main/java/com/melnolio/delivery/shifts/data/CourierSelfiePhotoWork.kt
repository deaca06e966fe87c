/*
 * Uploads a courier's shift selfie in the background through WorkManager. The companion's post
 * builds a one-time request whose input data holds the user id, image name, image path, enqueue
 * time and shift id, and then enqueues it. When the job runs, the inherited PhotoWorker calls the
 * overridden sendPhoto. sendPhoto reads the shift id back from the input data and hands it, with
 * the user id and image, to ShiftsService.sendSelfie.
 */
package com.melnolio.delivery.shifts.data

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.melnolio.delivery.data.LogsRepository
import com.melnolio.delivery.data.work.PhotoWorker
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.shifts.services.ShiftsService
import java.util.concurrent.TimeUnit
import org.joda.time.Instant
import org.koin.core.component.inject

class CourierSelfiePhotoWork(
    context: Context,
    parameters: WorkerParameters
) : PhotoWorker(context, parameters) {

    /**
     * Both dependencies are resolved through Koin on first access.
     */
    private val shiftsService: ShiftsService by inject()
    private val logsRepository: LogsRepository by inject()

    override suspend fun sendPhoto(
        imageData: ImageData,
        timestamp: Instant
    ): ListenableWorker.Result {
        // Result.failure ends the work for good without a retry, so a request posted without a
        // shift id is dropped after being logged.
        val shiftId: String = inputData.getString(KEY_SHIFT_ID) ?: run {
            logsRepository.recordNonFatal(IllegalStateException("no shiftId"))
            return Result.failure()
        }
        shiftsService.sendSelfie(shiftId, userId, imageData)
        return Result.success()
    }

    companion object {
        /**
         * post writes this key and sendPhoto reads it, so both must use the same constant.
         */
        private const val KEY_SHIFT_ID = "shiftId"

        fun post(context: Context, userId: String, shiftId: String, imageData: ImageData) {
            val builder = OneTimeWorkRequest.Builder(CourierSelfiePhotoWork::class.java)
                .setConstraints(PhotoWorker.defaultConstraints())
            val data = Data.Builder()
                .putString(PhotoWorker.KEY_USER_ID, userId)
                .putString(PhotoWorker.KEY_IMAGE_NAME, imageData.name)
                .putString(PhotoWorker.KEY_IMAGE_PATH, imageData.path)
                .putLong(PhotoWorker.KEY_TIMESTAMP, System.currentTimeMillis())
            data.putString(KEY_SHIFT_ID, shiftId)
            val request: WorkRequest = builder.setInputData(data.build())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, WorkRequest.MIN_BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }
    }
}
