/*
 * A cold flow that, on each collect, subscribes to the upstream flow through
 * FilteredChunkCollector, so steps are filtered chunk by chunk as they arrive.
 */
package com.melnolio.delivery.ui._new.orders_stream.service

import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.StreamChunk
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilteredChunkFlow(
    private val upstream: Flow<StreamChunk>,
    private val predicate: (DomainStep) -> Boolean
): Flow<StreamChunk> {
    override suspend fun collect(collector: FlowCollector<StreamChunk>) {
        upstream.collect(FilteredChunkCollector(collector, predicate))
    }
}
