/*
 * Renders the at-customer delivery step by filling a caller-supplied screen template with a
 * heading built from the step's short codes, the step deadline, a column of customer and payment
 * rows, and a bottom action area with call, problem and primary buttons. The primary button
 * launches a coroutine that first records an analytics event through a Koin-provided view model
 * and then hands the same step to the caller's suspend commit callback.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.resources.R
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ClickViewRouteEvent
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AtCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.CallCustomerButton
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.ReportProblemButton
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.AdditionalServicesInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.AddressRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.CustomerAddressAdditionalInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.CustomerCommentInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.DeliverToInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.PaymentMethodInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.PaymentStatusInfoRow
import com.melnolio.delivery.ui._new.orders_stream.types.ScreenContentTemplate
import com.melnolio.delivery.ui._new.views.MapSelectorContext
import com.melnolio.delivery.ui.component.OfflineModeAware

import kotlinx.coroutines.launch

import org.koin.androidx.compose.koinViewModel

@Composable
fun AtCustomerStepView(
    step: AtCustomerStep,
    commit: suspend (DomainStep) -> Unit,
    template: ScreenContentTemplate,
) {
    // Resolved through Koin; in this view it serves only the two tracking calls below.
    val vm = koinViewModel<AtCustomerStepVM>()
    // The scope is tied to this composable's place in the composition, so a pending
    // track-and-commit coroutine is cancelled once the view leaves it.
    val coroutineScope = rememberCoroutineScope()
    OfflineModeAware()

    template(
        text = stringResource(R.string.order_deliver_confirm, step.shortCodes),
        stepDeadline = step.base.stepDeadline,
        content = { AtCustomerStepViewContent(step) },
        bottomAction = {

            CallCustomerButton(step)
            ReportProblemButton(step)
            PrimaryActionButton(step) {
                // The click lambda is not a suspend context, so the suspend tracking and commit
                // calls need their own coroutine; each click starts a new one.
                coroutineScope.launch {
                    // Paid orders are tracked as delivered, unpaid ones as the start of payment
                    if(step.isPaid()){
                        vm.trackTargetDelivered(step)
                    } else {
                        vm.trackClickStartPayment(step)
                    }
                    // Runs only after the tracking call returns in the same coroutine, so an
                    // exception from tracking skips the commit.
                    commit(step)
                }
            }
        }
    )
}

/**
 * Body slot for the template; it only reads fields of the step and keeps no state of its own.
 */
@Composable
private fun AtCustomerStepViewContent(
    step: AtCustomerStep,
) {
    // Wraps the rows with the open-map screen type for the courier-delivered-to-address case.
    MapSelectorContext(
        openMapScreenType = ClickViewRouteEvent.OpenMapScreenType.courier_delivered_order_to_address
    ) {

        // Rows appear top to bottom in the order listed, with 24dp padding around them and 24dp
        // between them.
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            AddressRow(step.customerPlace)
            CustomerAddressAdditionalInfoRow(step)
            DeliverToInfoRow(step.customerDeliveryTo)
            PaymentStatusInfoRow(step)
            PaymentMethodInfoRow(step)
            AdditionalServicesInfoRow(step)
            CustomerCommentInfoRow(step.customerComment)
        }
    }
}
