/*
 * Renders the screen for a courier handling several deliveries at once. It picks a header from the
 * first matching kind of step, shows the step list inside the supplied template, and opens a
 * detail screen for a chosen step. The open detail lives in `details`, which is written by list
 * taps, the resync after each recomposition, list-category changes and ForceOpenStep events, and
 * NavLink reads it to navigate. Offline-mode awareness is shown only while a delivery-phase step
 * is present.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.main_states

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AtCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DeliverRefundStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.PaymentStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.ReceiveOrderStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.getId
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.StepsList
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.ForceOpenStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.StepCommitConfig
import com.melnolio.delivery.ui._new.orders_stream.types.ScreenContentTemplate
import com.melnolio.delivery.ui._new.orders_stream.types.StepToScreenFactory
import com.melnolio.delivery.ui.component.NavLink
import com.melnolio.delivery.ui.component.OfflineModeAware
import com.melnolio.delivery.util.events.listen
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun WorkingOnMultipleDeliveriesStateView(
    steps: List<DomainStep>,
    commit: suspend (StepCommitConfig) -> Unit,
    template: ScreenContentTemplate
) {
    // Null means no detail screen is open.
    val details = remember { mutableStateOf<DomainStep?>(null) }
    // Starts as Mixed until the first LaunchedEffect run sets the real category.
    val listState = remember { mutableStateOf<ListState>(ListState.Mixed) }

    // Recomputed only when a different steps list is passed in.
    val canWorkInOfflineMode = remember(steps) {
        derivedStateOf {
            steps.any { it is GoingToCustomerStep || it is AtCustomerStep || it is PaymentStep }
        }
    }

    if (canWorkInOfflineMode.value) {
        OfflineModeAware()
    }

    // The Elvis chain sets the priority: any receive step wins, then the first active
    // GoingToCustomer step, then AtCustomer, Payment and refund steps. With no match the header is
    // null and an empty string is shown.
    val header = steps.filterIsInstance<ReceiveOrderStep>().firstOrNull()?.let {
        stringResource(R.string.order_state_number_header_group)
    }
        ?: steps.filter { it.base.isActive }
            .filterIsInstance<GoingToCustomerStep>().firstOrNull()?.let {
                stringResource(R.string.deliver_order_to_address, it.shortCodes)
            }
        ?: steps.filterIsInstance<AtCustomerStep>().firstOrNull()?.let {
            stringResource(R.string.order_deliver_confirm, it.shortCodes)
        }
        ?: steps.filterIsInstance<PaymentStep>().firstOrNull()?.let {
            stringResource(R.string.order_deliver_confirm, it.shortCodes)
        }
        ?: steps.filterIsInstance<DeliverRefundStep>().firstOrNull()?.let {
            stringResource(R.string.order_state_return)
        }

    template(
        header = header ?: "",
    ) {
        StepsList(steps) { step ->
            if (!StepToScreenFactory.hasDetails(step)) return@StepsList
            // Only steps that have a detail screen reach this point, because other taps return
            // early.
            details.value = step
        }
    }

    // On every recomposition the open step is swapped for the fresh instance with the same id. The
    // detail closes if that step disappeared or no longer has details.
    details.value = details.value?.getId().let { detailsId ->
        steps.firstOrNull { it.getId() == detailsId }?.let { newStep ->
            newStep.takeIf { StepToScreenFactory.hasDetails(it) }
        }
    }

    LaunchedEffect(steps) {
        when {
            steps.isEmpty() -> ListState.Empty
            // For example, three receive steps with one completed give Receive(receivedCount = 1).
            steps.all { it is ReceiveOrderStep } -> ListState.Receive(receivedCount = steps.count { it.base.completed })
            // A list made only of delivery-phase steps gives Deliver, while any mix with receive
            // or refund steps gives Mixed.
            steps.all { it is GoingToCustomerStep || it is AtCustomerStep || it is PaymentStep } -> ListState.Deliver
            else -> ListState.Mixed
        }.let { listState.value = it }
    }

    // Runs on first composition and whenever the category value changes, closing any open detail.
    LaunchedEffect(listState.value) {
        details.value = null
    }

    // Navigation detail
    NavLink(details) {
        StepToScreenFactory.Details(it, commit)
    }

    // Tied to this composable, so the event collector stops when it leaves composition.
    val detailsOpenScope = rememberCoroutineScope()
    LaunchedEffect(Unit) {
        detailsOpenScope.launch {
            listen<ForceOpenStep>().collect {
                // A request for the step that is already open is ignored.
                if (it.step.getId() != details.value?.getId()) {
                    // Close the currently open details before showing the requested step
                    if (details.value != null) {
                        details.value = null
                        // The pause lets the close take effect before the requested step is set.
                        delay(500)
                    }
                    details.value = it.step
                }
            }
        }
    }
}
