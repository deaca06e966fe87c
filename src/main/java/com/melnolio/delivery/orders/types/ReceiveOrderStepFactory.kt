/*
 * Turns one ReceiveOrderStep into a list cell, an info screen and a details screen. The cell takes
 * the step's short codes, a badge picked by completion, the resolved customer address and two
 * extra rows. Both screens render the same ReceiveOrderStepView with the caller's commit callback
 * and template.
 */
package com.melnolio.delivery.orders.types

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melnolio.delivery.orders.models.steps.ReceiveOrderStep
import com.melnolio.delivery.orders.presentation.common.StatusBadgeType
import com.melnolio.delivery.orders.presentation.common.rows.DeliverToInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.DeliverToInfoRowKind
import com.melnolio.delivery.orders.presentation.common.rows.MerchantCommentInfoRow
import com.melnolio.delivery.orders.presentation.details.ReceiveOrderStepView
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig

internal data class ReceiveOrderStepFactory(
    val step: ReceiveOrderStep
) : WithCell, WithInfo, WithDetails {

    /**
     * The badge is Received once step.base.completed is true and WaitReceive otherwise; the
     * features slot shows the delivery interval row above the merchant comment row.
     */
    @Composable
    override fun cellSpec() = CellSpec(
        caption = step.shortCodes,
        badge = if (step.base.completed) StatusBadgeType.Received else StatusBadgeType.WaitReceive,
        bodyText = step.customerPlace.address.resolveToString(),
        features = {
            DeliverToInfoRow(
                kind = DeliverToInfoRowKind.Interval,
                deliverTo = step.customerDeliveryTo
            )
            MerchantCommentInfoRow(comment = step.merchantComment)
        }
    )

    @Composable
    override fun InfoSpec(
        commit: suspend (StepCommitConfig) -> Unit,
        template: ScreenContentTemplate
    ) =
        ReceiveOrderStepView(step = step, commit = commit, template = template)

    /**
     * Renders exactly what InfoSpec renders, so a change to ReceiveOrderStepView shows on both
     * screens.
     */
    @Composable
    override fun DetailsSpec(
        commit: suspend (StepCommitConfig) -> Unit,
        template: ScreenContentTemplate
    ) =
        ReceiveOrderStepView(step = step, commit = commit, template = template)

}
