/*
 * Runs the offline orders sync as network-bound background work. post enqueues it under a unique
 * name with KEEP, so later posts are dropped while one is queued or running. doWork calls
 * synchronize and maps the outcome through toWorkerResult, where a failure leads to a retry.
 */
package com.melnolio.delivery.orders.data.work

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.melnolio.delivery.orders.data.OfflineOrdersSynchronizer

import java.util.concurrent.TimeUnit

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class OrderOfflineSyncWork(
    appContext: Context,
    parameters: WorkerParameters
) : CoroutineWorker(appContext, parameters), KoinComponent {

    private val offlineOrdersSynchronizer: OfflineOrdersSynchronizer by inject()

    override suspend fun doWork(): Result {
        return offlineOrdersSynchronizer.synchronize().toWorkerResult()
    }

    companion object {
        fun post(manager: WorkManager) {
            // Retries back off exponentially from 10 seconds, so about 10 s, then 20 s, then 40 s.
            val request = OneTimeWorkRequest.Builder(OrderOfflineSyncWork::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresCharging(false)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10_000L, TimeUnit.MILLISECONDS)
                .build()
            manager.enqueueUniqueWork("offline-orders", ExistingWorkPolicy.KEEP, request)
        }
    }
}
