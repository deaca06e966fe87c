/*
 * Adapts an AtCustomerStep to three roles: a list cell, an info screen and a details screen.
 * cellSpec builds a CellSpec from the step's short codes, the customer's address and the delivery
 * window. InfoSpec and DetailsSpec both render the same AtCustomerStepView with an
 * asSimple-adapted commit, so the two screens show identical content.
 */
package com.melnolio.delivery.orders.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.orders.models.steps.AtCustomerStep
import com.melnolio.delivery.orders.presentation.common.StatusBadgeType
import com.melnolio.delivery.orders.presentation.common.rows.DeliverToInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.DeliverToInfoRowKind
import com.melnolio.delivery.orders.presentation.details.AtCustomerStepView
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig
import com.melnolio.delivery.orders.presentation.root.asSimple

internal data class AtCustomerStepFactory(
    val step: AtCustomerStep
) : WithCell, WithInfo, WithDetails {
    @Composable
    override fun cellSpec(): CellSpec = CellSpec(
        caption = step.shortCodes,
        badge = if (step.base.isActive) {
            // The badge depends only on step.base.isActive, so true yields OnTheWay and false
            // yields InDeliveryQueue.
            StatusBadgeType.OnTheWay
        } else {
            StatusBadgeType.InDeliveryQueue
        },
        bodyText = step.customerPlace.address.resolveToString(),
        features = {
            DeliverToInfoRow(step.customerDeliveryTo, kind = DeliverToInfoRowKind.Interval)
        }
    )

    @Composable
    override fun InfoSpec(
        commit: suspend (StepCommitConfig) -> Unit, template: ScreenContentTemplate
    ) {
        AtCustomerStepView(
            step = step, commit = commit.asSimple(), template = template
        )
    }

    @Composable
    override fun DetailsSpec(
        commit: suspend (StepCommitConfig) -> Unit, template: ScreenContentTemplate
    ) {
        // Repeats the InfoSpec call exactly, so the details screen has no content of its own.
        AtCustomerStepView(
            step = step, commit = commit.asSimple(), template = template
        )
    }
}
