/*
 * Adapts a DeliverRefundStep to a list cell, an info screen and a details screen. The cell always
 * carries the Returnal badge, shows the return address and has no feature content. Both screens
 * render DeliverRefundStepView with the same commit callback.
 */
package com.melnolio.delivery.orders.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.orders.models.steps.DeliverRefundStep
import com.melnolio.delivery.orders.presentation.common.StatusBadgeType
import com.melnolio.delivery.orders.presentation.details.DeliverRefundStepView
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig

internal data class DeliverRefundStepFactory(
    val step: DeliverRefundStep
) : WithCell, WithInfo, WithDetails {
    @Composable
    override fun cellSpec(): CellSpec = CellSpec(
        caption = step.shortCodes,
        badge = StatusBadgeType.Returnal,
        bodyText = step.returnPlace.address.resolveToString()
    )

    @Composable
    override fun InfoSpec(
        commit: suspend (StepCommitConfig) -> Unit, template: ScreenContentTemplate
    ) {
        // Unlike the other factories here, commit is handed over as is, without asSimple, so the
        // view gets the suspend function that takes a StepCommitConfig.
        DeliverRefundStepView(
            step = step, commit = commit, template = template
        )
    }

    @Composable
    override fun DetailsSpec(
        commit: suspend (StepCommitConfig) -> Unit, template: ScreenContentTemplate
    ) {
        DeliverRefundStepView(
            step = step, commit = commit, template = template
        )
    }
}
