package com.melnolio.delivery.util.flow

import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Map a [StateFlow] with [transform] and keep the result cached in a new [StateFlow].
 *
 * @param scope where the new StateFlow will be launch in.
 * @param started see [SharingStarted].
 * @param transform function for transforming the flow
 */
fun <T, R> StateFlow<T>.mapStateIn(
  scope: CoroutineScope,
  started: SharingStarted,
  transform: (T) -> R,
): StateFlow<R> {
  // The initial value is computed eagerly from the current value so a result exists before
  // collection starts; transform may run again on that same value.
  return map(transform).stateIn(scope, started, transform(value))
}

/**
 * Using an [interval], map a [StateFlow] with [transform] on every tick and keep the result
 * cached in a new [StateFlow].
 *
 * @param scope where the new StateFlow will be launch in.
 * @param started see [SharingStarted].
 * @param period that will be currently used by [interval].
 * @param transform function for transforming the flow
 */
fun <T, R> StateFlow<T>.mapStateInEvery(
  scope: CoroutineScope,
  started: SharingStarted,
  period: Duration,
  transform: (T) -> R,
): StateFlow<R> {
  // interval ticks immediately, so combine emits without waiting a full period; every tick reruns
  // transform on the latest value.
  return combine(interval(period)) { inner, _ -> transform(inner) }
    .stateIn(scope, started, transform(value))
}

/**
 * References the StateFlow [subscriptionCount] as a Flow that emits whether there is
 * at least one subscriber collecting it.
 *
 * Map the subscription count to a boolean value and filter distinct changes.
 */
fun MutableStateFlow<*>.isActive(): Flow<Boolean> {
  // Going from 1 to 2 subscribers emits nothing; only crossing zero does.
  return this.subscriptionCount
    .map { it > 0 }
    .distinctUntilChanged()
}
