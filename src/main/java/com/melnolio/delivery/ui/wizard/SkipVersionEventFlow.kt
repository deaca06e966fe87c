/*
 * Narrows an event stream to version-skip signals: each UpdateSkip becomes one Unit emission, and
 * every other event is dropped.
 */
package com.melnolio.delivery.ui.wizard

import com.melnolio.delivery.util.events.Event
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SkipVersionEventFlow(
    private val eventFlow: Flow<Event>
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) =
        eventFlow.collect { event ->
            if (event is UpdateSkip) {
                collector.emit(Unit)
            }
        }
}
