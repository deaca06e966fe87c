/*
 * Adapts one ReceiveOrderStep to the WithCell, WithInfo and WithDetails contracts, so the orders
 * stream can show it as a list cell and open it as an info or a details screen. The cell takes the
 * step's short codes, completion flag, customer address, delivery interval and merchant comment.
 * The info and details screens both pass the step, the commit callback and the layout template
 * unchanged to the same ReceiveOrderStepView.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.ui._new.orders_stream.models.steps.ReceiveOrderStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.StatusBadgeType
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.DeliverToInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.DeliverToInfoRowKind
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.MerchantCommentInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.ReceiveOrderStepView
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.StepCommitConfig

/**
 * As a data class, its equality and hashCode depend only on the wrapped step.
 */
internal data class ReceiveOrderStepFactory(
    val step: ReceiveOrderStep,
) : WithCell, WithInfo, WithDetails {

    /**
     * The badge follows step.base.completed: true shows Received and false shows WaitReceive.
     */
    @Composable
    override fun cellSpec() =
        CellSpec(
            code = step.shortCodes,
            status =
                if (step.base.completed)
                    StatusBadgeType.Received
                else StatusBadgeType.WaitReceive,
            title = step.customerPlace.address.resolveToString(),
            body = {
                DeliverToInfoRow(
                    deliverTo = step.customerDeliveryTo,
                    kind = DeliverToInfoRowKind.Interval,
                )
                MerchantCommentInfoRow(
                    comment = step.merchantComment,
                )
            },
        )

    @Composable
    override fun InfoSpec(
        commit: suspend (StepCommitConfig) -> Unit,
        template: ScreenContentTemplate,
    ) {
        ReceiveOrderStepView(
            step,
            commit,
            template,
        )
    }

    /**
     * This renders the same view as InfoSpec, so a change to ReceiveOrderStepView changes both
     * screens.
     */
    @Composable
    override fun DetailsSpec(
        commit: suspend (StepCommitConfig) -> Unit,
        template: ScreenContentTemplate,
    ) {
        ReceiveOrderStepView(
            step,
            commit,
            template,
        )
    }
}
