package com.melnolio.delivery.ui.component

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class ProcessWrapper<V, T>(
    continuation: CancellableContinuation<T>,
    val payload: V,
) {
    private var continuation: CancellableContinuation<T>? = continuation

    fun success(value: T) {
        continuation?.resume(value)
        // Later calls do nothing, so the continuation is resumed or cancelled only once.
        continuation = null
    }

    fun dismiss() {
        continuation?.cancel()
        continuation = null
    }
}
