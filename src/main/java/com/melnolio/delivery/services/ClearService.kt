/*
 * Empties the app's cache directory once, in the background, as soon as an instance is built. It
 * does this only when WorkManager reports no enqueued, running or blocked work, so queued jobs can
 * still use their cached files.
 */
package com.melnolio.delivery.services

import android.content.Context
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext

class ClearService(
    private val context: Context,
    private val workManager: WorkManager,
) {

    private val scope = CoroutineScope(Dispatchers.IO)

    init {
        // The launch is on an IO scope, so construction returns at once while the query and file
        // deletion run later.
        scope.launch { perform() }
    }

    // Empties the cache directory only when no unfinished work is queued.
    private suspend fun perform() {
        val workInfosFuture = workManager.getWorkInfos(
            WorkQuery
                .Builder
                .fromStates(WorkInfo.State.entries.filter { !it.isFinished })
                .build(),
        )
        runCatching {
            workInfosFuture.await()
        }
            .onSuccess { workInfos ->
                if (workInfos.isEmpty()) {
                    // Only top-level entries are deleted, and File.delete returns false for a
                    // non-empty subdirectory, so such folders stay in place.
                    context.cacheDir.listFiles()?.forEach { it.delete() }
                }
            }
            .onFailure {
                // A failed query is otherwise ignored, but if the coroutine was cancelled this
                // rethrows the cancellation instead of swallowing it.
                coroutineContext.ensureActive()
            }
    }
}
