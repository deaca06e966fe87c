/*
 * Exposes an observable state and pending flag, plus a reset action.
 */
package com.melnolio.delivery.orders.state_provider

import kotlinx.coroutines.flow.StateFlow

interface StateProvider<State : Any> {

    val state: StateFlow<State>
    val isPending: StateFlow<Boolean>
    fun reset()
}
