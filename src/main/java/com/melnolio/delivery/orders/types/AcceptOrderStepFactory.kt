/*
 * Wraps an AcceptOrderStep for the info screen only: it implements WithInfo and no cell or details
 * interface, so InfoSpec is its single way to be shown.
 */
package com.melnolio.delivery.orders.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.orders.models.steps.AcceptOrderStep
import com.melnolio.delivery.orders.presentation.details.AcceptOrderStepView
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig
import com.melnolio.delivery.orders.presentation.root.asSimple

internal data class AcceptOrderStepFactory(
    val step: AcceptOrderStep
) : WithInfo {
    @Composable
    override fun InfoSpec(
        commit: suspend (StepCommitConfig) -> Unit,
        template: ScreenContentTemplate
    ) {
        // The commit callback is adapted with asSimple before it reaches AcceptOrderStepView,
        // while the template is passed through unchanged.
        AcceptOrderStepView(
            step = step,
            commit = commit.asSimple(),
            template = template
        )
    }
}
