/*
 * Adapts a `GoingToCustomerStep` to the cell, info and details contracts used by the orders UI.
 * The cell shows the step's short codes, the customer address and the delivery window. The info
 * and details screens both render the same `GoingToCustomerStepView`, passing on the caller's
 * commit callback and template unchanged.
 */
package com.melnolio.delivery.orders.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.orders.models.steps.GoingToCustomerStep
import com.melnolio.delivery.orders.presentation.common.StatusBadgeType
import com.melnolio.delivery.orders.presentation.common.rows.DeliverToInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.DeliverToInfoRowKind
import com.melnolio.delivery.orders.presentation.details.GoingToCustomerStepView
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig

internal data class GoingToCustomerStepFactory(val step: GoingToCustomerStep) : WithCell, WithInfo, WithDetails {
    /**
     * The badge follows `step.base.isActive`: true gives `OnTheWay`, false gives
     * `InDeliveryQueue`. The features row shows the customer's `DeliverTo` in its Interval form.
     */
    @Composable
    override fun cellSpec() = CellSpec(
        caption = step.shortCodes,
        badge = if (step.base.isActive) StatusBadgeType.OnTheWay else StatusBadgeType.InDeliveryQueue,
        bodyText = step.customerPlace.address.resolveToString(),
        features = {
            DeliverToInfoRow(
                deliverTo = step.customerDeliveryTo,
                kind = DeliverToInfoRowKind.Interval,
            )
        }
    )

    @Composable
    override fun InfoSpec(
        commit: suspend (StepCommitConfig) -> Unit,
        template: ScreenContentTemplate,
    ) {
        GoingToCustomerStepView(step = step, commit = commit, template = template)
    }

    @Composable
    override fun DetailsSpec(commit: suspend (StepCommitConfig) -> Unit, template: ScreenContentTemplate) {
        GoingToCustomerStepView(step = step, commit = commit, template = template)
    }
}
