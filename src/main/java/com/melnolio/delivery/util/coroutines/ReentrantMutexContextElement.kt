package com.melnolio.delivery.util.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * Marks a coroutine context as holding the mutex of its [key].
 */
internal class ReentrantMutexContextElement(
    override val key: ReentrantMutexContextKey
) : CoroutineContext.Element
