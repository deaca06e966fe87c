/*
 * Shows the detail screen for an order step where the customer is not responding or has refused.
 * The entry composable gets a view model from Koin and fills the supplied `template` with a title,
 * the step's info rows and two buttons. The primary button starts a coroutine that, for paid
 * orders, records analytics through the view model and then passes the step to `commit`. The
 * content composable lays the rows out in a padded column, with the product list last.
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
import com.melnolio.delivery.ui._new.orders_stream.models.steps.CustomerNotRespondingOrRefusedProblemStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.ProductList
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.CallCustomerButton
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.AdditionalServicesInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.AddressRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.CustomerAddressAdditionalInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.CustomerCommentInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.DeliverToInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.PaymentMethodInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.PaymentStatusInfoRow
import com.melnolio.delivery.ui._new.orders_stream.types.ScreenContentTemplate
import com.melnolio.delivery.ui._new.views.MapSelectorContext
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.component.Separator

import kotlinx.coroutines.launch

import org.koin.androidx.compose.koinViewModel

/**
 * `commit` is a suspend function, so the button handler needs the coroutine scope created below.
 * `template` receives the title, content and buttons as separate slots.
 */
@Composable
fun CustomerNotRespondingOrRefusedProblemStepView(
    step: CustomerNotRespondingOrRefusedProblemStep,
    commit: suspend (DomainStep) -> Unit,
    template: ScreenContentTemplate
) {
    // `koinViewModel` resolves the view model for the current ViewModel owner, so the same
    // instance is kept across recompositions.
    val vm = koinViewModel<CustomerNotRespondingOrRefusedProblemStepVM>()
    // The scope is cancelled when this composable leaves composition, which also cancels any
    // tracking-and-commit job still running.
    val scope = rememberCoroutineScope()

    template(
        title = stringResource(R.string.order_state_wait_response),
        content = { CustomerNotRespondingOrRefusedProblemStepViewContent(step) },
        buttons = {
            CallCustomerButton(step)
            PrimaryActionButton(step, onClick = {
                scope.launch {
                    // Paid orders are tracked as a finished delivery before committing the step
                    if (step.isPaid) {
                        // This runs in the same coroutine before `commit`, so tracking always
                        // happens before the step is handed on.
                        vm.trackTargetFinishDelivery(step)
                    }
                    // The unchanged step is passed back; deciding the next step is left to whoever
                    // supplied `commit`.
                    commit(step)
                }
            })
        }
    )

    // The screen is reported under this literal name, not one taken from the step.
    AnalyticsScreen("BeforePaymentView")
}

@Composable
private fun CustomerNotRespondingOrRefusedProblemStepViewContent(
    step: CustomerNotRespondingOrRefusedProblemStep
) {
    // All rows are composed inside this context, which is given the route-click screen type for
    // this step.
    MapSelectorContext(ClickViewRouteEvent.OpenMapScreenType.courier_delivered_order_to_address) {
        Column(
            Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            AddressRow(
                address = step.customerPlace
            )

            CustomerAddressAdditionalInfoRow(step)

            DeliverToInfoRow(step.customerDeliveryTo)

            PaymentStatusInfoRow(step)

            PaymentMethodInfoRow(step)

            AdditionalServicesInfoRow(step)

            CustomerCommentInfoRow(step.customerComment)

            // The separator and product list appear only when the step has at least one product.
            // With zero products, the column ends at the comment row.
            if (step.productsCount > 0) {
                Separator()
                ProductList(step)
            }
        }
    }
}
