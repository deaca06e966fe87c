/*
 * Adapts an AtCustomerStep to three roles: a list cell summary, an info screen and a details
 * screen. The cell shows the step's short codes, a badge picked from whether the step's base is
 * active, the resolved customer address and a delivery-interval row. Both screen specs draw the
 * same AtCustomerStepView with the same arguments, so info and details show identical content.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AtCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.StatusBadgeType
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.DeliverToInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.DeliverToInfoRowKind
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.AtCustomerStepView
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.StepCommitConfig
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.asSimple

data class AtCustomerStepFactory(
    val step: AtCustomerStep
) : WithCell, WithInfo, WithDetails {

    @Composable
    override fun cellSpec(): CellSpec = CellSpec(
        caption = step.shortCodes,
        badge = if (step.base.isActive) StatusBadgeType.OnTheWay else StatusBadgeType.InDeliveryQueue,
        bodyText = step.customerPlace.address.resolveToString(),
        features = {
            DeliverToInfoRow(step.customerDeliveryTo, kind = DeliverToInfoRowKind.Interval)
        }
    )

    @Composable
    override fun InfoSpec(
        commit: suspend (StepCommitConfig) -> Unit,
        template: ScreenContentTemplate,
    ) {
        AtCustomerStepView(
            presentation = step,
            commit = commit.asSimple(),
            template = template
        )
    }

    /**
     * This repeats InfoSpec exactly, so a change meant for both screens must be made in both
     * places.
     */
    @Composable
    override fun DetailsSpec(
        commit: suspend (StepCommitConfig) -> Unit,
        template: ScreenContentTemplate
    ) {
        AtCustomerStepView(
            presentation = step,
            commit = commit.asSimple(),
            template = template
        )
    }
}
