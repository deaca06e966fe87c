/*
 * Overloads that combine the latest values of two or three flows into a Pair or Triple, emitting
 * once every source has produced a value.
 */
package com.melnolio.delivery.util.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

fun <A, B> combine(flow: Flow<A>, flow2: Flow<B>): Flow<Pair<A, B>> = combine(flow, flow2) { a, b -> a to b }

fun <A, B, C> combine(flow: Flow<A>, flow2: Flow<B>, flow3: Flow<C>): Flow<Triple<A, B, C>> =
    combine(flow, flow2, flow3) { a, b, c -> Triple(a, b, c) }
