/*
 * Holds the title text of a step's completion confirmation.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

data class TerminalStepConfirmation(val title: String)
