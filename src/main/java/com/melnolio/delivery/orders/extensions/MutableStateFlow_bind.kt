/*
 * Derives a two-way MutableStateFlow from a parent flow: reads map the parent through get, and
 * writes go through set. The set function calls its callback with a parent value to store it, or
 * skips the callback to drop the write. Collectors see a stateIn copy shared in the given scope,
 * while value, emit, tryEmit and compareAndSet act on the parent. rememberBinding keeps one
 * binding per flow, scope, set and get across recompositions. The last three helpers have the
 * shape of a set function and forward null only for a null value.
 */
package com.melnolio.delivery.orders.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@Composable
fun <In, Out> rememberBinding(
    inFlow: MutableStateFlow<In>,
    set: (Out, (In) -> Unit) -> Unit,
    get: (In) -> Out
): MutableStateFlow<Out> = run {
    val coroutineScope = rememberCoroutineScope()
    remember(inFlow, coroutineScope, set, get) { inFlow.bind(coroutineScope, set = set, get = get) }
}

@Suppress("UNCHECKED_CAST")
fun <In, Out> MutableStateFlow<In>.bind(
    scope: CoroutineScope,
    started: SharingStarted = SharingStarted.WhileSubscribed(
        5_000
    ),
    set: (Out, (In) -> Unit) -> Unit,
    get: (In) -> Out
): MutableStateFlow<Out> = run {
    val parent = this
    val outFlow = parent
        .map { get(it) }
        .stateIn(scope, started, get(value))

    object : MutableStateFlow<Out>, StateFlow<Out> by outFlow {

        override fun compareAndSet(expect: Out, update: Out): Boolean {
            // NoValue tells a set that never called back apart from one that passed null; if
            // either side produced nothing, the swap fails without touching the parent.
            var expectValue: Any? = NoValue
            var updateValue: Any? = NoValue

            set(expect) { expectValue = it }
            set(update) { updateValue = it }

            return when (expectValue != NoValue && updateValue != NoValue) {
                true -> parent.compareAndSet(expectValue as In, updateValue as In)
                else -> false
            }
        }

        override fun resetReplayCache() {
            throw UnsupportedOperationException("MutableStateFlow.resetReplayCache is not supported")
        }

        override val subscriptionCount: StateFlow<Int>
            get() = parent.subscriptionCount

        override suspend fun emit(value: Out) {
            set(value) { parent.value = it }
        }

        override fun tryEmit(value: Out): Boolean {
            var isSuccess = false

            set(value) { isSuccess = parent.tryEmit(it) }

            return isSuccess
        }

        // Reads map the live parent value rather than outFlow's cached one, so they stay current
        // even with no subscribers.
        override var value: Out
            get() = get(parent.value)
            set(value) = set(value) { parent.value = it }
    }
}

inline fun <In, Out> requireNull(value: In, consumer: (Out?) -> Unit) {
    require(value == null) { "value != null" }
    consumer(null)
}

inline fun <In, Out> skipNonNull(value: In, consumer: (Out?) -> Unit) {
    if (value == null) consumer(null)
}

inline fun <In, Out> assertNull(value: In, consumer: (Out?) -> Unit) {
    if (value == null) consumer(null)
}
