/*
 * Adapts a GoingToCustomerStep for three views: a list cell, an info screen and a details screen.
 * The cell is built from the step's short codes, a status badge and the customer address, with a
 * delivery-interval row as its extra content. Both screen specs render the same
 * GoingToCustomerStepView and pass the commit callback through unchanged.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.StatusBadgeType
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.DeliverToInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.DeliverToInfoRowKind
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.GoingToCustomerStepView
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.StepCommitConfig

internal data class GoingToCustomerStepFactory(
    val step: GoingToCustomerStep
) : WithCell, WithInfo, WithDetails {
    @Composable
    override fun cellSpec(): CellSpec {
        // The badge depends on whether the step is active: an active step shows OnTheWay, and an
        // inactive one shows InDeliveryQueue.
        return CellSpec(
            step.shortCodes,
            if (step.base.isActive) StatusBadgeType.OnTheWay else StatusBadgeType.InDeliveryQueue,
            step.customerPlace.address.resolveToString(),
        ) {
            DeliverToInfoRow(step.customerDeliveryTo, DeliverToInfoRowKind.Interval)
        }
    }

    @Composable
    override fun InfoSpec(commit: suspend (StepCommitConfig) -> Unit, template: ScreenContentTemplate) {
        GoingToCustomerStepView(step, commit, template)
    }

    @Composable
    override fun DetailsSpec(commit: suspend (StepCommitConfig) -> Unit, template: ScreenContentTemplate) {
        GoingToCustomerStepView(step, commit, template)
    }
}
