package com.melnolio.delivery.orders.presentation.root

import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.generic.StepWithMerchantComment
import com.melnolio.delivery.orders.state_provider.MainStateProvider

/**
 * Wraps the step in a StepCommitConfig with both callbacks left null, so a step-only caller can
 * use the config-based commit function.
 */
fun (suspend (StepCommitConfig) -> Unit).asSimple(): suspend (DomainStep) -> Unit = { step ->
    this.invoke(StepCommitConfig(step))
}

/**
 * Empty and Initial yield an empty list; a single-delivery step appears only if it has a merchant
 * comment.
 */
internal val MainStateProvider.MainState.stepsWithMerchantComments: List<StepWithMerchantComment>
    get() = when (this) {
        is MainStateProvider.MainState.Empty -> emptyList()
        is MainStateProvider.MainState.Initial -> emptyList()
        is MainStateProvider.MainState.WorkingOnSingleDelivery -> (step as? StepWithMerchantComment)?.let { listOf(it) }
            ?: emptyList()

        is MainStateProvider.MainState.WorkingOnMultipleDeliveries -> {
            steps.filterIsInstance<StepWithMerchantComment>()
        }
    }
