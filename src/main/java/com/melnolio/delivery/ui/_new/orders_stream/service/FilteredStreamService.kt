/*
 * Decorates another StreamService so that its stream exposes only the steps a predicate accepts,
 * while pending state and reset pass straight through. On construction it launches one long-lived
 * coroutine on the default dispatcher that collects the filtered upstream into a state flow.
 * Subscribers read that state flow rather than the upstream itself.
 */
package com.melnolio.delivery.ui._new.orders_stream.service

import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.StreamChunk
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class FilteredStreamService(
    private val service: StreamService,
    predicate: (DomainStep) -> Boolean
) : StreamService, CoroutineScope by CoroutineScope(Dispatchers.Default + SupervisorJob()) {

    override val stream get() = _stream.asStateFlow()
    override val isPending: Flow<Boolean> get() = service.isPending

    /**
     * Starts at the default chunk until the first filtered upstream chunk arrives; being a
     * StateFlow, it skips a chunk equal to the current one.
     */
    private val _stream = MutableStateFlow(StreamChunk.default)

    /**
     * Must stay below the _stream initializer, since properties and init blocks run in source
     * order and the launched coroutine writes into _stream.
     */
    init {
        launch {
            FilteredChunkFlow(
                upstream = service.stream,
                predicate = predicate
            ).collect(_stream)
        }
    }

    override fun reset() {
        service.reset()
    }
}
