/*
 * Wraps an ordered list of domain steps as one chunk, with quick size checks.
 */
package com.melnolio.delivery.ui._new.orders_stream.models.orders_stream

import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep

data class StreamChunk(val steps: List<DomainStep>) {
    companion object {
        /**
         * Shared empty chunk, for which isEmpty is true and count is zero.
         */
        val default = StreamChunk(emptyList())
    }

    val isEmpty get() = steps.isEmpty()
    val count get() = steps.count()
}
