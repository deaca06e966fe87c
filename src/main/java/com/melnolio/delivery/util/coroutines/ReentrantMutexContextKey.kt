package com.melnolio.delivery.util.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.sync.Mutex

/**
 * Equal for the same Mutex, so withReentrantLock finds an existing hold.
 */
internal data class ReentrantMutexContextKey(
    val mutex: Mutex
) : CoroutineContext.Key<ReentrantMutexContextElement>
