/*
 * Shows the single step being delivered by handing the step, the suspend commit callback and the
 * template unchanged to StepToScreenFactory.Info; this composable adds no state or layout of its
 * own.
 */
package com.melnolio.delivery.orders.presentation.main_states

import androidx.compose.runtime.Composable

import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig
import com.melnolio.delivery.orders.types.ScreenContentTemplate
import com.melnolio.delivery.orders.types.StepToScreenFactory

@Composable
fun WorkingOnSingleDeliveryStateView(
    step: DomainStep,
    commit: suspend (StepCommitConfig) -> Unit,
    template: ScreenContentTemplate
) {
    StepToScreenFactory.Info(
        step = step,
        commit = commit,
        template = template
    )
}
