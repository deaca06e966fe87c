package com.melnolio.delivery.util.flow

import kotlin.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Return a flow that emits every x amounts of [period] after an (optional) [initialDelay].
 */
fun interval(
  period: Duration,
  initialDelay: Duration = Duration.ZERO,
): Flow<Unit> = flow {
  // The first tick comes right after initialDelay, not a full period later.
  delay(initialDelay)
  emit(Unit)
  while (true) {
    delay(period)
    emit(Unit)
  }
}
