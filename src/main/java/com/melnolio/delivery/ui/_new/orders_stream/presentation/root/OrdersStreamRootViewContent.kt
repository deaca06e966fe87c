/*
 * Builds the root orders-stream screen as layers in call order: the legacy step content, the
 * urgent views, a progress indicator, and notifications from the view model. The urgent state is
 * passed to both the legacy content and the urgent views, and commit is forwarded to both.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.state_provider.MainStateProvider
import com.melnolio.delivery.ui.component.InProgress

@Composable
internal fun OrdersStreamRootContent(
    urgentStep: DomainStep?,
    urgentStepState: MutableState<DomainStep?>,
    activeState: State<MainStateProvider.State>,
    syncInProgressState: State<Boolean>,
    loadingState: State<Boolean>,
    vm: OrdersStreamRootVM,
    commit: suspend (StepCommitConfig) -> Unit
) {
    LegacyContent(urgentStep, urgentStepState, activeState, commit)

    UrgentViews(urgentStepState, commit)

    // Passes true while either a sync or a load is running. For example, sync false and loading
    // true still gives true.
    InProgress(syncInProgressState.value || loadingState.value)

    Notifications(vm)
}
