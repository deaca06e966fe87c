package com.melnolio.delivery.util.coroutines

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

internal suspend fun <T> Mutex.withReentrantLock(block: suspend () -> T): T {
    val key = ReentrantMutexContextKey(this)
    // This coroutine already holds the mutex, so run the block without locking again.
    if (coroutineContext[key] != null) return block()
    // The element marks this context as holding the mutex, so nested calls here and in child
    // coroutines skip locking.
    return withContext(ReentrantMutexContextElement(key)) {
        withLock {
            block()
        }
    }
}
