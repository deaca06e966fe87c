/*
 * Wraps a downstream collector so that each incoming chunk is re-emitted as a new chunk holding
 * only the steps the predicate accepts.
 */
package com.melnolio.delivery.ui._new.orders_stream.service

import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.StreamChunk
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import kotlinx.coroutines.flow.FlowCollector

internal class FilteredChunkCollector(
    private val collector: FlowCollector<StreamChunk>,
    private val predicate: (DomainStep) -> Boolean
) : FlowCollector<StreamChunk> {
    override suspend fun emit(value: StreamChunk) {
        // A chunk whose steps are all rejected is still emitted, with an empty list.
        val steps = value.steps.filter(predicate)
        collector.emit(StreamChunk(steps = steps))
    }
}
