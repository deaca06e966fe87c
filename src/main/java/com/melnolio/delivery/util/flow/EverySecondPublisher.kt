/*
 * A cold flow of current timestamps that emits once on collection and again after each one-second
 * delay, never completing. Each collector runs its own timer.
 */
package com.melnolio.delivery.util.flow

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.joda.time.DateTime
import kotlin.time.Duration.Companion.seconds

object EverySecondPublisher {

    val ticks: Flow<DateTime>
        get() = flow {
            emit(DateTime.now())
            do {
                delay(1.seconds)
                emit(DateTime.now())
            } while (true)
        }

}
