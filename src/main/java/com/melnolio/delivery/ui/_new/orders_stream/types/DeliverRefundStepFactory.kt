/*
 * Adapts a refund delivery step to the cell, info and details interfaces, so one step supplies its
 * list cell and both screens. All three outputs read only the wrapped step; the two screen
 * functions pass their commit callback and template through without change.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import androidx.compose.runtime.Composable

import com.melnolio.delivery.ui._new.orders_stream.models.steps.DeliverRefundStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.StatusBadgeType
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.DeliverRefundStepView
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.StepCommitConfig

internal data class DeliverRefundStepFactory(
    val step: DeliverRefundStep
): WithCell, WithInfo, WithDetails {

    /**
     * The badge is fixed to the return type, and the headline is the return place's resolved
     * address.
     */
    @Composable
    override fun cellSpec(): CellSpec = CellSpec(
        shortCodes = step.shortCodes,
        statusBadgeType = StatusBadgeType.Returnal,
        headline = step.returnPlace.address.resolveToString()
    )

    @Composable
    override fun InfoSpec(
        commit: suspend StepCommitConfig.() -> Unit,
        template: ScreenContentTemplate
    ) {
        DeliverRefundStepView(
            step = step,
            template = template,
            commit = commit
        )
    }

    /**
     * Details renders the same view as info, so the two screens look identical for this step.
     */
    @Composable
    override fun DetailsSpec(
        commit: suspend StepCommitConfig.() -> Unit,
        template: ScreenContentTemplate
    ) {
        DeliverRefundStepView(
            step = step,
            template = template,
            commit = commit
        )
    }
}
