/*
 * Republishes the steps of each chunk from the stream service as a state flow, collecting from
 * construction onward on a background scope. Reset is handed to the service, so state changes only
 * through the stream.
 */
package com.melnolio.delivery.ui._new.orders_stream.state_provider

import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.StreamChunk
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.service.StreamService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class AdditionalStateProvider(
    private val streamService: StreamService,
): StateProvider<List<DomainStep>>,
    CoroutineScope by CoroutineScope(Dispatchers.Default + SupervisorJob()) {
    companion object {
        /**
         * Returns the chunk's steps unchanged, with no filtering or sorting.
         */
        fun makeState(streamChunk: StreamChunk): List<DomainStep> {
            return streamChunk.steps
        }
    }

    /**
     * Holds an empty list until the first chunk arrives.
     */
    private val _state: MutableStateFlow<List<DomainStep>> = MutableStateFlow(emptyList())
    private val _isPending: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override val state: StateFlow<List<DomainStep>>
        get() = _state.asStateFlow()
    override val isPending: StateFlow<Boolean>
        get() = _isPending.asStateFlow()

    init {
        launch {
            // The MutableStateFlow acts as the collector, so each mapped list replaces the value,
            // and a list equal to the current one is not re-emitted.
            streamService.stream.map(::makeState).collect(_state)
        }
    }

    override fun reset() = streamService.reset()
}
