/*
 * Shows the step where the courier is at the customer: a screen template filled with a title built
 * from the step's short codes, the step deadline, a column of address, delivery, payment, services
 * and comment rows, and call, report and primary action buttons. The primary action first records
 * an analytics event chosen by whether the step is paid, then passes the same step to the caller's
 * commit callback inside a coroutine.
 */
package com.melnolio.delivery.orders.presentation.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.orders.models.steps.AtCustomerStep
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.presentation.common.MapSelectorContext
import com.melnolio.delivery.orders.presentation.common.buttons.CallCustomerButton
import com.melnolio.delivery.orders.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.orders.presentation.common.buttons.ReportProblemButton
import com.melnolio.delivery.orders.presentation.common.rows.AdditionalServicesInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.AddressRow
import com.melnolio.delivery.orders.presentation.common.rows.CustomerAddressAdditionalInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.CustomerCommentInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.DeliverToInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.PaymentMethodInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.PaymentStatusInfoRow
import com.melnolio.delivery.orders.types.OpenMapScreenType
import com.melnolio.delivery.orders.types.ScreenContentTemplate
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.AllowOfflineMode
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun AtCustomerStepView(step: AtCustomerStep, commit: suspend (DomainStep) -> Unit, template: ScreenContentTemplate) {
    // The view model comes from Koin and is used only for the two tracking calls in the primary
    // action.
    val vm: AtCustomerStepVM = koinViewModel()
    // This scope is tied to the composition, so leaving the screen cancels a tracking call or
    // commit that is still suspended in it.
    val scope = rememberCoroutineScope()
    AllowOfflineMode()

    template.invoke(
        title = stringResource(R.string.order_deliver_confirm, step.shortCodes),
        time = step.base.stepDeadline,
        content = { AtCustomerStepViewContent(step) },
        actions = {
            CallCustomerButton(step)
            ReportProblemButton(step)
            PrimaryActionButton(step) {
                scope.launch {
                    // Paid steps log a delivered event and unpaid steps log a start-of-payment
                    // click. Either way the tracking call is made before commit, so it happens
                    // even if commit later suspends or throws.
                    if (step.isPaid) vm.trackTargetDelivered(step)
                    else vm.trackClickStartPayment(step)
                    commit(step)
                }
            }
        }
    )
}

@Composable
private fun AtCustomerStepViewContent(step: AtCustomerStep) {
    // The rows sit inside a map selector context tagged with the courier-delivered-to-address
    // screen type.
    MapSelectorContext(OpenMapScreenType.COURIER_DELIVERED_ORDER_TO_ADDRESS) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Rows stack top to bottom in this order, 24 dp apart inside 24 dp padding. Some rows
            // take the whole step and others take a single field of it.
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
