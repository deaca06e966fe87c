/*
 * Compose screen for the accept-orders step: it fills the given ScreenContentTemplate with a
 * pluralised title, the step deadline, order info and an accept action. Pressing the action starts
 * a coroutine that suspends on a UI process. A confirmation dialog is drawn whenever that
 * process's value is non-null, and its buttons confirm or reject the process. Once waitForUI
 * returns, the coroutine records analytics and then commits the step.
 */
package com.melnolio.delivery.orders.presentation.details

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.orders.models.steps.AcceptOrderStep
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.presentation.common.AcceptOrderInfoView
import com.melnolio.delivery.orders.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.orders.types.ScreenContentTemplate
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.component.confirm
import com.melnolio.delivery.ui.component.reject
import com.melnolio.delivery.ui.component.rememberUIProcess
import com.melnolio.delivery.ui.component.waitForUI
import com.melnolio.delivery.ui.component.buttons.textbuttons.OutlineTextButton
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun AcceptOrderStepView(
    step: AcceptOrderStep,
    commit: suspend (DomainStep) -> Unit,
    template: ScreenContentTemplate
) {
    // koinViewModel ties the view model to the current ViewModelStoreOwner, so the same instance
    // is reused across recompositions.
    val vm = koinViewModel<AcceptOrderStepVM>()
    val confirmAccept = rememberUIProcess<Unit, Unit>()
    template.invoke(
        title = pluralStringResource(
            R.plurals.accept_N_orders,
            step.orderCount,
            step.orderCount
        ),
        time = step.base.stepDeadline,
        content = {
            AcceptOrderInfoView(step)
            AnalyticsScreen("CourierAppointedView")
        },
        actions = {
            PrimaryActionButton(step) {
                // Launching in viewModelScope rather than a composition scope keeps the coroutine
                // alive if this composable leaves composition, until the view model is cleared.
                vm.viewModelScope.launch {
                    // Suspends until the user answers the confirmation dialog
                    confirmAccept.waitForUI()
                    // Tracking runs before commit, so the event is sent even if commit then fails.
                    vm.trackAcceptOrders(step)
                    commit(step)
                }
            }
        }
    )

    // Tapping outside the dialog rejects the process, the same as the cancel button.
    if (confirmAccept.value != null) AlertDialog(
        onDismissRequest = { confirmAccept.reject() },
        confirmButton = {
            PrimaryTextButton(stringResource(R.string.orders_order_accept_key)) {
                confirmAccept.confirm()
            }
        },
        dismissButton = {
            OutlineTextButton(stringResource(R.string.utils_ui_utils_alert_cancel)) {
                confirmAccept.reject()
            }
        },
        title = {
            Text(stringResource(R.string.orders_order_accept_key))
        },
        containerColor = Color.White,
        titleContentColor = Color.Black
    )
}
