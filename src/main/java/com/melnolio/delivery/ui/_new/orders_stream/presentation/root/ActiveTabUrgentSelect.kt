/*
 * Packs a step and a shared mutable state into a no-argument callback that stores the step as the
 * urgent one. A null step makes the callback clear the state.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import androidx.compose.runtime.MutableState

import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep

private class ActiveTabUrgentSelect(
    private val urgentState: MutableState<DomainStep?>,
    private val urgentStep: DomainStep?,
) : () -> Unit {
    override fun invoke() {
        urgentState.value = urgentStep
    }
}
