package com.melnolio.delivery.ui._new.orders_stream.types

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import org.joda.time.DateTime

object EverySecondPublisher {
    /**
     * Each read builds a new cold flow, so every collector gets its own ticks. The flow never
     * completes, so it stops only when the collector is cancelled.
     */
    val ticks: Flow<DateTime>
        get() = flow {
            while (true) {
                emit(DateTime.now())
                // The wait starts after each emit returns, so a slow collector stretches the gap
                // beyond one second.
                delay(1000L)
            }
        }
}
