/*
 * Contract for exposing an observable state, a pending flag, and reset.
 */
package com.melnolio.delivery.ui._new.orders_stream.state_provider

import kotlinx.coroutines.flow.StateFlow

interface StateProvider<State> {
    val state: StateFlow<State>

    val isPending: StateFlow<Boolean>

    fun reset()
}
