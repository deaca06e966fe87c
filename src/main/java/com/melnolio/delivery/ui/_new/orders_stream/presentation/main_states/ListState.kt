/*
 * A closed set of list states, where only Receive carries data, a receivedCount integer.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.main_states

internal sealed interface ListState {
    data object Deliver: ListState

    data object Empty: ListState

    data object Mixed: ListState

    data class Receive(val receivedCount: Int): ListState
}
