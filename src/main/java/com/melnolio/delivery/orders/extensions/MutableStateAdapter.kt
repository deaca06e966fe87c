/*
 * Exposes a read-only State as a MutableState: reads come from the wrapped state, and assignments
 * or the destructured setter go to mutate.
 */
package com.melnolio.delivery.orders.extensions

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class MutableStateAdapter<T>(
    private val state: State<T>,
    private val mutate: (T) -> Unit
) : MutableState<T> {

    override var value: T
        get() = state.value
        set(value) = mutate(value)

    override fun component1() = value

    override fun component2(): (T) -> Unit = { value = it }
}
