/*
 * Turns the orders controller's order updates into a stream of step chunks. A coroutine launched
 * at construction on Dispatchers.Default maps each non-null update through StreamCreator.create
 * into a StreamChunk and writes it into a state flow for readers. The SupervisorJob keeps that
 * scope apart from callers.
 */
package com.melnolio.delivery.orders.services

import com.melnolio.delivery.orders.models.orders_stream.StreamChunk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

class OrdersToStreamService(
    private val ordersController: OrdersController
) : StreamService, CoroutineScope by CoroutineScope(Dispatchers.Default + SupervisorJob()) {
    /**
     * Declared before the init block so it is already set when the launched collector first writes
     * to it; starts at the default chunk.
     */
    private val _stream = MutableStateFlow(StreamChunk.default)
    private val loading = MutableStateFlow(false)

    override val stream: StateFlow<StreamChunk> get() = _stream.asStateFlow()

    override fun isPending(): Flow<Boolean> = loading.asStateFlow()

    override fun reset() {
        // nothing to do
    }

    init {
        // Turns every non-null orders update into steps and publishes them as a stream chunk
        launch {
            // collect(_stream) works because a MutableStateFlow is a flow collector, so each new
            // chunk replaces the current value and equal chunks are skipped.
            ordersController.orders.filterNotNull()
                .map(StreamCreator::create)
                .map(::StreamChunk)
                .collect(_stream)
        }
    }
}
