/*
 * Holds one batch of domain steps from the orders stream. isEmpty and count are computed from the
 * list on each read.
 */
package com.melnolio.delivery.orders.models.orders_stream

import com.melnolio.delivery.orders.models.steps.DomainStep

data class StreamChunk(val steps: List<DomainStep>) {
    companion object {
        /**
         * A single shared empty chunk, used when no steps are available.
         */
        val default = StreamChunk(emptyList())
    }

    val isEmpty get() = steps.isEmpty()
    val count get() = steps.size
}
