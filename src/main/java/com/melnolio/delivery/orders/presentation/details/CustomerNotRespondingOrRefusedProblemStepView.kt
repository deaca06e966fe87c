/*
 * Shows the details screen for an order step where the customer did not respond or refused. It
 * fills a caller-supplied ScreenContentTemplate with a title, the order's information rows and two
 * action buttons. The primary button starts a coroutine in the composition's scope. That coroutine
 * first calls the Koin-provided view model's tracking method, only for paid steps, and then passes
 * the same step to the commit callback. The rows sit inside a MapSelectorContext configured for
 * the delivered-to-address map type.
 */
package com.melnolio.delivery.orders.presentation.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.orders.models.steps.CustomerNotRespondingOrRefusedProblemStep
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.presentation.common.MapSelectorContext
import com.melnolio.delivery.orders.presentation.common.ProductList
import com.melnolio.delivery.orders.presentation.common.buttons.CallCustomerButton
import com.melnolio.delivery.orders.presentation.common.buttons.PrimaryActionButton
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
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.component.AllowOfflineMode
import com.melnolio.delivery.ui.component.Separator
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun CustomerNotRespondingOrRefusedProblemStepView(
    step: CustomerNotRespondingOrRefusedProblemStep,
    commit: suspend (DomainStep) -> Unit,
    template: ScreenContentTemplate,
) {
    val vm = koinViewModel<CustomerNotRespondingOrRefusedProblemStepVM>()
    // This scope is tied to the composition, so a commit still running when the view leaves
    // composition is cancelled with it.
    val scope = rememberCoroutineScope()

    AllowOfflineMode()

    // The template's arguments are positional: the title string, two null slots, the content
    // lambda and the button-row lambda.
    template(
        stringResource(R.string.order_state_wait_response),
        null,
        null,
        { CustomerNotRespondingOrRefusedProblemStepViewContent(step) },
        {
            CallCustomerButton(step)
            PrimaryActionButton(step) {
                // Tracking and commit run one after another in a single coroutine, so an exception
                // thrown by the tracking call stops commit from being invoked.
                scope.launch {
                    // Finished delivery is only tracked for already paid orders
                    if (step.isPaid) {
                        vm.trackTargetFinishDelivery(step)
                    }
                    // Commit receives the step unchanged; moving the order to its next state is up
                    // to the caller.
                    commit.invoke(step)
                }
            }
        }
    )

    AnalyticsScreen(name = "BeforePaymentView")
}

@Composable
private fun CustomerNotRespondingOrRefusedProblemStepViewContent(step: CustomerNotRespondingOrRefusedProblemStep) {
    MapSelectorContext(OpenMapScreenType.COURIER_DELIVERED_ORDER_TO_ADDRESS) {
        // A 24dp padding around the column and 24dp spacing between rows give an even layout.
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            AddressRow(step.customerPlace)
            CustomerAddressAdditionalInfoRow(step = step)
            DeliverToInfoRow(step.customerDeliveryTo)
            PaymentStatusInfoRow(step = step)
            PaymentMethodInfoRow(step)
            AdditionalServicesInfoRow(step = step)
            CustomerCommentInfoRow(comment = step.customerComment)
            // The separator and product list appear together only when productsCount is positive,
            // so an order with zero products shows neither.
            if (step.productsCount > 0){
                Separator()
                ProductList(step)
            }
        }
    }
}
