package com.melnolio.delivery.orders.presentation.main_states

/**
 * A value is always exactly one case, so `when` needs no else.
 */
internal sealed interface ListState {
    /* no active Orders */
    data object Empty : ListState

    /* to receive only or Orders at all Receiving Steps */
    data class Receive(val receivedCount: Int) : ListState

    /* to receive and to deliver */
    data object Mixed : ListState

    /* to deliver only */
    data object Deliver : ListState
}
