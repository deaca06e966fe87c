/*
 * Shows a list of delivery steps under a title chosen from the kinds of steps present, and opens a
 * details screen for one selected step. The selected step is kept in remembered state. Taps in
 * StepsList, changes to the list category and ForceOpenStep events all write to it, and NavLink
 * shows details while it is non-null. On every recomposition the selection is looked up again by
 * id in the current steps, so a step that was removed or has no details is closed.
 */
package com.melnolio.delivery.orders.presentation.main_states

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import com.melnolio.delivery.orders.models.steps.AtCustomerStep
import com.melnolio.delivery.orders.models.steps.DeliverRefundStep
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.GoingToCustomerStep
import com.melnolio.delivery.orders.models.steps.PaymentStep
import com.melnolio.delivery.orders.models.steps.ReceiveOrderStep
import com.melnolio.delivery.orders.models.steps.generic.DeliverPhaseStep
import com.melnolio.delivery.orders.models.steps.id
import com.melnolio.delivery.orders.presentation.common.StepsList
import com.melnolio.delivery.orders.presentation.root.ForceOpenStep
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig
import com.melnolio.delivery.orders.types.ScreenContentTemplate
import com.melnolio.delivery.orders.types.StepToScreenFactory
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.NavLink
import com.melnolio.delivery.ui.component.OfflineMode
import com.melnolio.delivery.util.events.listen

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun WorkingOnMultipleDeliveriesStateView(
    steps: List<DomainStep>,
    commit: suspend (config: StepCommitConfig) -> Unit,
    template: ScreenContentTemplate,
) {
    // Step whose details are open; null means no details screen is shown.
    val step = remember { mutableStateOf<DomainStep?>(null) }
    // Category of the current list; any change clears the selection through the effect further
    // down.
    var state by remember {
        mutableStateOf<ListState>(ListState.Mixed)
    }
    // Offline mode is switched on as soon as one step is in the deliver phase.
    val isOffline = steps.any { it is DeliverPhaseStep }

    OfflineMode(isOffline)

    var title: String? = null
    // Title precedence is receive, then active going-to-customer, at-customer, payment and refund.
    // For example, a list holding a PaymentStep and a DeliverRefundStep gets the confirm title
    // with the payment step's short codes.
    if (steps.firstOrNull { it is ReceiveOrderStep } != null) {
        title = stringResource(R.string.order_state_number_header_group)
    } else {
        val step = steps.filter { it.base.isActive }
            .firstNotNullOfOrNull { it as? GoingToCustomerStep }
        if (step != null) {
            title = stringResource(R.string.deliver_order_to_address, step.shortCodes)
        }
    }

    if (title == null) {
        val step = steps.firstNotNullOfOrNull { it as? AtCustomerStep }
        if (step != null) {
            title = stringResource(R.string.order_deliver_confirm, step.shortCodes)
        }
    }

    if (title == null) {
        val step = steps.firstNotNullOfOrNull { it as? PaymentStep }
        if (step != null) {
            title = stringResource(R.string.order_deliver_confirm, step.shortCodes)
        }
    }

    if (title == null) {
        val step = steps.firstOrNull { it is DeliverRefundStep }
        if (step != null) {
            title = stringResource(R.string.order_state_return)
        }
    }

    // An empty title is shown when none of the branches matched.
    template(title ?: "") {
        StepsList(steps = steps, onSelect = {
            if (StepToScreenFactory.hasDetails(it))
                step.value = it
        })
    }

    // Matching by id swaps in the fresh instance from the new list, or clears the selection when
    // the step is gone or no longer has details.
    val stepInOriginalList = steps.firstOrNull { it.id == step.value?.id }
    step.value = if (stepInOriginalList == null || !StepToScreenFactory.hasDetails(stepInOriginalList)) null else stepInOriginalList

    LaunchedEffect(steps) {
        // Receive also carries the count of completed steps, e.g. three receive steps with two
        // completed give Receive(2).
        state = if (steps.isEmpty()) ListState.Empty
        else if (steps.all { it is ReceiveOrderStep }) {
            ListState.Receive(steps.count { it.base.completed })
        } else if (steps.all { it is GoingToCustomerStep || it is AtCustomerStep || it is PaymentStep }) {
            ListState.Deliver
        } else {
            ListState.Mixed
        }
    }

    // This also runs on first composition, so the selection starts cleared.
    LaunchedEffect(state) {
        step.value = null
    }

    NavLink(step) {
        StepToScreenFactory.Details(step = it, commit = commit)
    }

    val coroutineScope = rememberCoroutineScope()
    // The Unit key subscribes the listener once for the lifetime of this composition.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            ForceOpenStep::class.listen().collect { it ->
                if (it.step.id != step.value?.id) {
                    // Close the currently shown details before opening the requested step
                    if (step.value != null) {
                        step.value = null
                        // After closing, it waits 500 ms before setting the new step, so the close
                        // and the open are two separate state changes.
                        delay(timeMillis = 500)
                    }
                    step.value = it.step
                }
            }
        }
    }
}
