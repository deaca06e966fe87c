/*
 * Presents a read-only State and a setter callback as a MutableState: reads come from the state,
 * and every write goes to the callback, including writes through the destructured setter.
 */
package com.melnolio.delivery.ui._new.extensions

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

private class MutableStateAdapter<T>(
    private val state: State<T>,
    private val mutate: (T) -> Unit,
) : MutableState<T> {
    override var value: T
        get() = state.value
        set(value) = mutate(value)

    override fun component1(): T = value

    override fun component2(): (T) -> Unit =
        { value = it }
}
