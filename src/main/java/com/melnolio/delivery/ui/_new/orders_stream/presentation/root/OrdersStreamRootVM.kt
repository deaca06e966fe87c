package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.generic.StepWithMerchantComment
import com.melnolio.delivery.ui._new.orders_stream.state_provider.MainStateProvider.MainState

// Adapts a config-based commit to one that takes only the step, using default config values.
fun (suspend (StepCommitConfig) -> Unit).asSimple(): suspend (DomainStep) -> Unit = { step ->
    invoke(StepCommitConfig(step))
}

/**
 * Empty and Initial states hold no steps, so they yield an empty list. A single delivery yields at
 * most one step. Multiple deliveries keep only matching steps, in their original order.
 */
private fun MainState.getStepsWithMerchantComments(): List<StepWithMerchantComment> =
    when (this) {
        is MainState.Empty -> listOf()
        is MainState.Initial -> listOf()
        is MainState.WorkingOnMultipleDeliveries -> steps.filterIsInstance<StepWithMerchantComment>()
        is MainState.WorkingOnSingleDelivery -> (step as? StepWithMerchantComment)?.let { listOf(it) }
            ?: listOf()
    }
