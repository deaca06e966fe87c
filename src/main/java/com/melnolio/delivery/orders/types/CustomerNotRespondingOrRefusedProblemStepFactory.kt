/*
 * Wraps a CustomerNotRespondingOrRefusedProblemStep for the info screen only. It implements
 * WithInfo and no cell or details interface, so InfoSpec is its single entry point.
 */
package com.melnolio.delivery.orders.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.orders.models.steps.CustomerNotRespondingOrRefusedProblemStep
import com.melnolio.delivery.orders.presentation.details.CustomerNotRespondingOrRefusedProblemStepView
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig
import com.melnolio.delivery.orders.presentation.root.asSimple

internal data class CustomerNotRespondingOrRefusedProblemStepFactory(
    val step: CustomerNotRespondingOrRefusedProblemStep
) : WithInfo {
    @Composable
    override fun InfoSpec(
        commit: suspend (StepCommitConfig) -> Unit,
        template: ScreenContentTemplate
    ) {
        // Commit goes through asSimple before it reaches the view, as in the accept and
        // at-customer factories.
        CustomerNotRespondingOrRefusedProblemStepView(
            step = step,
            commit = commit.asSimple(),
            template = template
        )
    }
}
