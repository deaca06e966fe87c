/*
 * Publishes the steps of the latest stream chunk and the stream service's pending flag as
 * read-only state flows. Two coroutines, started at construction on a Default-dispatcher scope,
 * keep those flows in sync. Reset is passed straight to the stream service.
 */
package com.melnolio.delivery.orders.state_provider

import com.melnolio.delivery.orders.models.orders_stream.StreamChunk
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.services.StreamService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

/**
 * The supervisor job keeps a failure in one collector from cancelling the other.
 */
class AdditionalStateProvider(
    private val streamService: StreamService,
) : StateProvider<List<DomainStep>>, CoroutineScope by CoroutineScope(Dispatchers.Default + SupervisorJob()) {

    /**
     * Holds an empty list until the first chunk arrives.
     */
    private val _state: MutableStateFlow<List<DomainStep>> = MutableStateFlow(emptyList())
    private val _isPending: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Each read returns a read-only view of the same flow, so callers cannot write to it.
     */
    override val state: StateFlow<List<DomainStep>>
        get() = _state.asStateFlow()
    override val isPending: StateFlow<Boolean>
        get() = _isPending.asStateFlow()

    init {
        // Mirrors the steps of every stream chunk into the state.
        launch {
            // A mutable state flow is itself a collector. A chunk whose steps equal the current
            // list causes no new emission.
            streamService.stream
                .map(::makeState)
                .collect(_state)
        }
        // Mirrors the pending flag of the stream service.
        launch {
            streamService.isPending().collect(_isPending)
        }
    }

    override fun reset() = streamService.reset()

    companion object {
        fun makeState(streamChunk: StreamChunk): List<DomainStep> = streamChunk.steps
    }
}
