/*
 * Derives a two-way view of a MutableStateFlow. Reads map each source value through get. Writes
 * hand the output value to set, and every input value that set reports through its callback is
 * written to the source. The three null helpers are set callbacks that pass along only null.
 */
package com.melnolio.delivery.ui._new.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

fun <In, Out> MutableStateFlow<In>.bind(
    scope: CoroutineScope,
    started: SharingStarted = SharingStarted.WhileSubscribed(5000L),
    set: Out.(set: (In) -> Unit) -> Unit,
    get: In.() -> Out,
): MutableStateFlow<Out> {
    val inFlow = this
    val outFlow = map { it.get() }.stateIn(
        scope = scope,
        started = started,
        initialValue = inFlow.value.get()
    )

    // Collecting and replayCache come from the stateIn flow. Value and every write go straight to
    // the source, so value stays current even while the shared flow is stopped for lack of
    // subscribers.
    return object : MutableStateFlow<Out>, StateFlow<Out> by outFlow {
        override var value: Out
            get() = inFlow.value.get()
            set(value) {
                value.set { newValue ->
                    inFlow.value = newValue
                }
            }

        override val subscriptionCount: StateFlow<Int>
            get() = inFlow.subscriptionCount

        override fun tryEmit(value: Out): Boolean {
            // Stays false when set never calls its callback.
            var emitted = false
            value.set { newValue ->
                emitted = inFlow.tryEmit(newValue)
            }
            return emitted
        }

        override suspend fun emit(value: Out) {
            value.set { newValue ->
                inFlow.value = newValue
            }
        }

        override fun compareAndSet(expect: Out, update: Out): Boolean {
            // NoValue tells a callback that never ran apart from one that passed null. If either
            // side produced nothing, no swap is tried.
            var expectValue: Any? = NoValue
            var updateValue: Any? = NoValue
            expect.set { expectValue = it }
            update.set { updateValue = it }
            if (expectValue === NoValue || updateValue === NoValue) return false
            @Suppress("UNCHECKED_CAST")
            return inFlow.compareAndSet(expectValue as In, updateValue as In)
        }

        @ExperimentalCoroutinesApi
        override fun resetReplayCache() = throw UnsupportedOperationException(
            "MutableStateFlow.resetReplayCache is not supported"
        )
    }
}

@Composable
fun <In, Out> rememberBinding(
    inFlow: MutableStateFlow<In>,
    set: Out.(set: (In) -> Unit) -> Unit,
    get: In.() -> Out,
): MutableStateFlow<Out> {
    val scope = rememberCoroutineScope()
    // Keyed on the lambdas too, so fresh lambda instances on each recomposition build a new
    // binding and a new stateIn.
    return remember(inFlow, scope, set, get) {
        inFlow.bind(scope, set = set, get = get)
    }
}

fun <In, Out> In.requireNull(
    consumer: Out?.() -> Unit
) {
    // Throws IllegalArgumentException for a non-null receiver and otherwise hands null to the
    // consumer.
    require(this == null) { "value != null" }
    consumer(null)
}

fun <In, Out> In.assertNull(
    consumer: Out?.() -> Unit
) {
    // A non-null receiver is ignored, so the consumer runs only for null.
    if (this == null) consumer(null)
}

fun <In, Out> In.skipNonNull(
    consumer: Out?.() -> Unit
) {
    if (this == null) consumer(null)
}
