/*
 * Broadcasts events to every current collector through a shared flow with no replay; post never
 * suspends, so events posted with no collector, or while 32 are already buffered for a slow
 * collector, are dropped.
 */
package com.melnolio.delivery.util.events

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

class EventBus : Flow<Event> {

    // region Private Fields

    private val _events = MutableSharedFlow<Event>(0, 32, BufferOverflow.DROP_LATEST)

    // endregion

    // region Public Methods

    fun post(event: Event) {
        // The result of tryEmit is ignored, so a dropped event goes unnoticed.
        _events.tryEmit(event)
    }

    override suspend fun collect(collector: FlowCollector<Event>) {
        _events.collect(collector)
    }

    // endregion

}
