/*
 * Turns the orders repository's data into a StreamService. Each repository emission goes through
 * StreamCreator.create, is wrapped in a StreamChunk and is stored in a state flow that stream
 * exposes read-only. Until the first emission, stream holds StreamChunk.default. isPending stays
 * false because nothing in the class sets loading, and reset does nothing.
 */
package com.melnolio.delivery.ui._new.orders_stream.service

import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.StreamChunk
import com.melnolio.repo.OrdersRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class OrdersToStreamService(
    private val ordersRepository: OrdersRepository,
) : StreamService, CoroutineScope by CoroutineScope(Dispatchers.Default + SupervisorJob()) {

    // todo: заглушка
    override val isPending: Flow<Boolean> get() = loading.asStateFlow()
    override val stream: StateFlow<StreamChunk> get() = _stream.asStateFlow()
    override fun reset() = Unit

    // data
    private val _stream = MutableStateFlow(StreamChunk.default)
    private val loading = MutableStateFlow(false)

    /**
     * This block runs after the fields above are initialized, so collect can already write into
     * _stream; the collection lasts as long as this scope's coroutine.
     */
    init {
        launch {
            ordersRepository
                .data
                .map(StreamCreator::create)
                .map { StreamChunk(it) }
                .collect(_stream)
        }
    }
}
