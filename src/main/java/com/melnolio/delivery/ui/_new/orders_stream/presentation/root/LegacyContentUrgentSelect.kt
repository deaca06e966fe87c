/*
 * Turns a fixed step and the shared urgent state into a callback that writes the step into the
 * state when run. A null step clears it.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import androidx.compose.runtime.MutableState

import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep

private class LegacyContentUrgentSelect(
    private val urgentState: MutableState<DomainStep?>,
    private val urgentStep: DomainStep?,
) : () -> Unit {
    override fun invoke() {
        urgentState.value = urgentStep
    }
}
