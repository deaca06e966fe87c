/*
 * Shows the order-acceptance step through the supplied screen template and, on a primary-button
 * tap, launches a coroutine that waits on a confirmation dialog, then records analytics and
 * commits the step. The coroutine and the AlertDialog share dialogState: the dialog is drawn only
 * while its value is non-null, and its buttons call confirm or reject on it.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptOrderStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.AcceptOrderInfoView
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.ui._new.orders_stream.types.ScreenContentTemplate
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.component.confirm
import com.melnolio.delivery.ui.component.reject
import com.melnolio.delivery.ui.component.rememberUIProcess
import com.melnolio.delivery.ui.component.waitForUI
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun AcceptOrderStepView(
    step: AcceptOrderStep,
    commit: suspend (DomainStep) -> Unit,
    template: ScreenContentTemplate,
) {
    // Launching in viewModelScope ties the confirmation coroutine to the ViewModel's lifetime
    // rather than to this composition.
    val vm = koinViewModel<AcceptOrderStepVM>()

    val dialogState = rememberUIProcess()

    // orderCount serves as both the plural quantity and the format argument, so 3 orders picks the
    // plural form for 3 and inserts 3 into it.
    template(
        title = pluralStringResource(
            R.plurals.accept_N_orders,
            step.orderCount,
            step.orderCount
        ),
        deadline = step.base.stepDeadline,
        content = {
            AcceptOrderInfoView(step)
            AnalyticsScreen("CourierAppointedView")
        },
        buttons = {
            PrimaryActionButton(
                step = step,
                onClick = {
                    vm.viewModelScope.launch {
                        // Suspends until the user answers the confirmation dialog
                        waitForUI(dialogState)
                        // Tracking runs only after waitForUI returns and always precedes commit,
                        // so the analytics event is sent before the step advances.
                        vm.trackAcceptOrders(step)
                        commit(step)
                    }
                },
            )
        },
    )

    // Recomposition is driven by dialogState, so the dialog appears and disappears as that value
    // changes.
    if (dialogState.value != null) {
        // Dismissing outside the buttons calls reject, exactly as Cancel does.
        AlertDialog(
            onDismissRequest = remember(dialogState) { { dialogState.reject() } },
            confirmButton = {
                Button(onClick = remember(dialogState) { { dialogState.confirm() } }) {
                    Text(stringResource(R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = remember(dialogState) { { dialogState.reject() } }) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = {
                Text(stringResource(R.string.accept_orders_confirm_title))
            },
        )
    }
}
