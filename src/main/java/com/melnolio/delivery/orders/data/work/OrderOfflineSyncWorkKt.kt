/*
 * Maps a sync outcome to a WorkManager result.
 */
@file:JvmName("OrderOfflineSyncWorkKt")

package com.melnolio.delivery.orders.data.work

import androidx.work.ListenableWorker.Result

import com.melnolio.delivery.orders.data.OfflineOrdersRepository.SyncResult

internal fun SyncResult.toWorkerResult(): Result {
    return when (this) {
        // Nothing to sync counts as success, so the work ends instead of retrying.
        SyncResult.SUCCESS, SyncResult.NOTHING_TO_SYNC -> Result.success()
        SyncResult.FAILURE -> Result.retry()
    }
}
