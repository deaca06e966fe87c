/*
 * Keeps the latest 200 log messages in a ring buffer; synchronization keeps logging and reading
 * from interleaving.
 */
package com.melnolio.delivery.dev.networklogger

import androidx.collection.CircularArray

object NetworkLogger {
    private val tail = CircularArray<String>(MAX_CAPACITY)

    @Synchronized
    fun log(message: String) {
        if (tail.size() == MAX_CAPACITY) tail.popFirst()
        tail.addLast(message)
    }

    @Synchronized
    fun tail(): Array<String> = Array(tail.size()) { tail[it] }

    private const val MAX_CAPACITY = 200
}
