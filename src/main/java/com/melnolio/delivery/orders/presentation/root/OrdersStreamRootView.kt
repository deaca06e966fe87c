/*
 * Builds the root orders screen: it reads loading, active-state and sync flags from a Koin view
 * model and renders the current main state through a screen template. An urgent bottom sheet, a
 * progress overlay and a merchant-comment banner sit alongside that content. The active state
 * drives two paths: its main state picks which state view renders, and its urgent state yields a
 * step that is copied into a local urgentState, which the bottom sheet reads. A green accept
 * button writes that step back into urgentState. The same commit callback from StreamControllerUI
 * reaches every state view and urgent view. A tabbed layout, ContentWithQueues, puts a header with
 * Active and InQueue tab buttons over the same state views.
 */
package com.melnolio.delivery.orders.presentation.root

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melnolio.delivery.orders.extensions.collectAsMutableState
import com.melnolio.delivery.orders.extensions.rememberBinding
import com.melnolio.delivery.orders.extensions.skipNonNull
import com.melnolio.delivery.orders.models.steps.AcceptOrderStep
import com.melnolio.delivery.orders.models.steps.AcceptRefundStep
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.generic.StepWithMerchantComment
import com.melnolio.delivery.orders.models.steps.shortCodesFormatted
import com.melnolio.delivery.orders.presentation.common.rows.TimerInfoRow
import com.melnolio.delivery.orders.presentation.main_states.EmptyStateView
import com.melnolio.delivery.orders.presentation.main_states.WorkingOnMultipleDeliveriesStateView
import com.melnolio.delivery.orders.presentation.main_states.WorkingOnSingleDeliveryStateView
import com.melnolio.delivery.orders.presentation.urgent.AcceptOrderUrgentView
import com.melnolio.delivery.orders.presentation.urgent.AcceptRefundUrgentView
import com.melnolio.delivery.orders.state_provider.MainStateProvider
import com.melnolio.delivery.orders.types.ScreenContentTemplate
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.component.BannerData
import com.melnolio.delivery.ui.component.Banner
import com.melnolio.delivery.ui.component.BannerType
import com.melnolio.delivery.ui.component.BottomSheet
import com.melnolio.delivery.ui.component.BottomSheetDismissDisabled
import com.melnolio.delivery.ui.component.FullscreenLoader
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.MapSelectorContext
import com.melnolio.delivery.ui.component.MenuIcon
import com.melnolio.delivery.ui.component.NavigationStack
import com.melnolio.delivery.ui.component.ProgressView
import com.melnolio.delivery.ui.component.ScrollView
import com.melnolio.delivery.ui.component.ScrollViewWithAppBar
import com.melnolio.delivery.ui.component.ScrollViewWithAppBarButtonType
import com.melnolio.delivery.ui.component.Separator
import com.melnolio.delivery.ui.component.TabButton
import com.melnolio.delivery.ui.component.TitleView
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.text.toLocalizedString
import com.melnolio.delivery.ui.theme.green
import com.melnolio.delivery.ui.theme.surfaceLight
import com.melnolio.delivery.util.events.broadcast

import org.koin.androidx.compose.koinViewModel

@Composable
fun OrdersStreamRootView() {

    // Each flag below is collected as Compose State, so any change in the view model recomposes
    // this function and the children reading it.
    val vm = koinViewModel<OrdersStreamRootVM>()
    val activeTabSelected = remember { mutableStateOf(true) }
    // This is a local copy of the urgent step, kept apart from the view model's value so UI
    // actions such as the accept button can set it without touching the active state.
    val urgentState = remember { androidx.compose.runtime.mutableStateOf<DomainStep?>(null) }
    val loadingState = vm.loading.collectAsState()
    val activeState = vm.active.collectAsState()
    val syncInProgressState = vm.syncInProgress.collectAsState()
    // Only the two urgent kinds carry a step. Any other urgent state maps to null; for example,
    // AcceptingRefund gives its refund step, and anything else gives no urgent step.
    val urgentStep: DomainStep? = when (val urgent = activeState.value.urgentState) {
        is MainStateProvider.UrgentState.AcceptingOrders -> urgent.step
        is MainStateProvider.UrgentState.AcceptingRefund -> urgent.step
        else -> null
    }
    // Update UI urgentState when the urgent delivery changes
    LaunchedEffect(urgentStep?.base?.delivery?.hash) {
        // This effect is keyed on the delivery hash rather than the step object. A new step for
        // the same delivery does not overwrite urgentState, so if urgentState was set to null
        // elsewhere it stays null until the hash changes. When urgentStep becomes null the key
        // becomes null and urgentState is cleared.
        urgentState.value = urgentStep
    }

    // safeDrawingPadding insets everything from system bars and cutouts, and the background fills
    // the whole screen behind the content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = surfaceLight)
            .safeDrawingPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        NavigationStack {
            StreamControllerUI { commit ->
                LegacyContent(urgentStep, urgentState, activeState, commit)
                // UrgentViews receives the same urgentState instance that the accept button writes
                // to, which is how pressing the button reaches the sheet.
                UrgentViews(urgentState, commit)
                // The progress indicator is on while either a sync is running or the view model
                // reports loading.
                InProgress(syncInProgressState.value || loadingState.value)
                Notifications(vm)
            }
        }
    }
}

/**
 * Renders the Active tab as a plain column: the title, then an optional block with the timer, the
 * urgent button and the controls, then a separator, scrollable content and an optional footer.
 */
@Composable
private fun ColumnScope.ActiveTab(
    urgentStep: DomainStep?,
    urgentState: androidx.compose.runtime.MutableState<DomainStep?>,
    activeState: androidx.compose.runtime.State<MainStateProvider.State>,
    commit: suspend (StepCommitConfig) -> Unit
) {
    val scrollContent = ScreenContentTemplate { title, time, controls, content, footer ->
        Column(
            Modifier
                .padding(bottom = 24.dp)
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            TitleView(title)
            // The inner block appears only when at least one of its three items exists. For
            // example, with time and controls both null and urgentStep an AcceptRefundStep, no
            // block and no extra spacing are emitted.
            if (controls != null || time != null || urgentStep is AcceptOrderStep) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    if (time != null) {
                        TimerInfoRow(time)
                    }
                    // Only order-acceptance steps get this button; refund steps reach the sheet
                    // only through the effect in the root view. Clicking it puts the step back
                    // into urgentState.
                    if (urgentStep is AcceptOrderStep) {
                        UrgentAcceptButton { urgentState.value = urgentStep }
                    }
                    controls?.invoke()
                }
            }
        }
        Separator()
        ScrollView {
            content()
        }
        if (footer != null) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                footer()
            }
        }
    }

    // Initial renders nothing. Each other main state passes its steps and commit to its own view,
    // together with the column template above.
    when (val mainState = activeState.value.mainState) {
        is MainStateProvider.MainState.WorkingOnMultipleDeliveries -> WorkingOnMultipleDeliveriesStateView(
            steps = mainState.steps,
            commit = commit,
            template = scrollContent
        )

        is MainStateProvider.MainState.WorkingOnSingleDelivery -> WorkingOnSingleDeliveryStateView(
            step = mainState.step,
            commit = commit,
            template = scrollContent
        )
        MainStateProvider.MainState.Empty -> EmptyStateView(scrollContent)
        MainStateProvider.MainState.Initial -> {}
    }
}

@Composable
private fun InQueueTab() {
}

@Composable
private fun ColumnScope.ContentWithQueuesBody(
    activeTabSelected: androidx.compose.runtime.MutableState<Boolean>,
    urgentStep: DomainStep?,
    urgentState: androidx.compose.runtime.MutableState<DomainStep?>,
    activeState: androidx.compose.runtime.State<MainStateProvider.State>,
    commit: suspend (StepCommitConfig) -> Unit
) {
    // Only one tab body is composed at a time, so switching tabs removes the other tab's content
    // from composition.
    if (activeTabSelected.value) {
        ActiveTab(urgentStep, urgentState, activeState, commit)
    }
    else {
        InQueueTab()
    }
}

/**
 * Lays out the header row. The 55dp menu box on the left and the 55dp spacer on the right balance
 * each other, keeping the two tab buttons centred.
 */
@Composable
private fun Head(
    activeTabSelected: androidx.compose.runtime.MutableState<Boolean>
) {
    Row(
        modifier = Modifier
            .padding(top = 10.dp)
            .padding(bottom = 24.dp)
            .height(50.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(15.dp)
    ) {
        Box(modifier = Modifier.requiredWidth(55.dp), contentAlignment = Alignment.Center) {
            MenuIcon()
        }
        // The tab matching the current selection is passed disabled = true. Weight with fill =
        // false lets the two buttons share the space without stretching to fill it.
        TabButton(
            onClick = { activeTabSelected.value = true },
            modifier = Modifier.weight(1f, false),
            disabled = activeTabSelected.value,
            text = "Active"
        )

        TabButton(
            onClick = { activeTabSelected.value = false },
            modifier = Modifier.weight(1f, false),
            disabled = !activeTabSelected.value,
            text = "InQueue"
        )

        Spacer(modifier = Modifier.requiredWidth(55.dp))

    }
}

/**
 * Lays out the tabbed variant: the header above the selected tab's body, inside a
 * MapSelectorContext.
 */
@Composable
private fun ContentWithQueues(
    activeTabSelected: androidx.compose.runtime.MutableState<Boolean>,
    urgentStep: DomainStep?,
    urgentState: androidx.compose.runtime.MutableState<DomainStep?>,
    activeState: androidx.compose.runtime.State<MainStateProvider.State>,
    commit: suspend (StepCommitConfig) -> Unit
) {
    MapSelectorContext {
        Column(
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {
            Head(activeTabSelected)
            ContentWithQueuesBody(activeTabSelected, urgentStep, urgentState, activeState, commit)
        }
    }
}

@Composable
private fun LegacyContent(
    urgentStep: DomainStep?,
    urgentState: androidx.compose.runtime.MutableState<DomainStep?>,
    activeState: androidx.compose.runtime.State<MainStateProvider.State>,
    commit: suspend (StepCommitConfig) -> Unit
) {
    MapSelectorContext {
        // The template's third slot becomes the app bar's pinned area, after calcPinned adds the
        // urgent accept button. The fifth slot becomes the footer, adapted by calcControls.
        val template = ScreenContentTemplate { title, time, pinned, content, controls ->
            ScrollViewWithAppBar(
                title = title,
                time = time,
                buttonType = ScrollViewWithAppBarButtonType.Menu,
                pinned = pinned.calcPinned(
                    urgentStep = urgentStep,
                    urgentState = urgentState,
                ),
                footer = controls.calcControls(),
                content = content
            )
        }
        // The choice between state views matches ActiveTab; only the template differs.
        when (val mainState = activeState.value.mainState) {
            is MainStateProvider.MainState.WorkingOnMultipleDeliveries -> {
                WorkingOnMultipleDeliveriesStateView(
                    steps = mainState.steps,
                    commit = commit,
                    template = template
                )
            }

            is MainStateProvider.MainState.WorkingOnSingleDelivery -> {
                WorkingOnSingleDeliveryStateView(
                    step = mainState.step,
                    commit = commit,
                    template = template
                )
            }

            MainStateProvider.MainState.Empty -> {
                EmptyStateView(template = template)
            }

            MainStateProvider.MainState.Initial -> {
                // nothing to show
            }
        }
    }
}

/**
 * Returns null only when there is nothing to pin: no pinned content and no accept-order step.
 * Otherwise it returns a lambda that draws the button first and the original pinned content after
 * it. For example, with null pinned content and an AcceptOrderStep, the result holds only the
 * button.
 */
private fun (@Composable (() -> Unit))?.calcPinned(
    urgentStep: DomainStep?,
    urgentState: androidx.compose.runtime.MutableState<DomainStep?>
): (@Composable ColumnScope.() -> Unit)? = if (this != null || urgentStep is AcceptOrderStep) {
    {
        if (urgentStep is AcceptOrderStep) {
            UrgentAcceptButton {
                urgentState.value = urgentStep
            }
        }
        // this@calcPinned is the receiver lambda that was passed in, not the new lambda being
        // built.
        this@calcPinned?.invoke()
    }
} else null

/**
 * Adapts a plain composable lambda to the ColumnScope-receiver type the footer expects; a null
 * input stays null.
 */
private fun (@Composable (() -> Unit))?.calcControls(): (@Composable ColumnScope.() -> Unit)? {
    val controls = this
    return if (controls != null) {
        { controls() }
    } else null
}

@Composable
private fun UrgentViews(
    urgentState: androidx.compose.runtime.MutableState<DomainStep?>,
    commit: suspend (StepCommitConfig) -> Unit
) {
    // The sheet's content lambda receives the current step as it.
    BottomSheet(urgentState) {
        // Composed before the urgent view inside the sheet, with full overlay.
        FullscreenLoader(maxOverlay = 1f)
        // Order and refund steps each get their own view, an analytics screen name and disabled
        // dismissal. Any other step type shows only the loader.
        if (it is AcceptOrderStep) {
            AcceptOrderUrgentView(it, commit.asSimple())
            AnalyticsScreen("NewOrderSheet")
            BottomSheetDismissDisabled()
        }
        else if (it is AcceptRefundStep) {
            AcceptRefundUrgentView(it, commit.asSimple())
            AnalyticsScreen("RefundOrderSheet")
            BottomSheetDismissDisabled()
        }
    }
}

@Composable
private fun Notifications(
    vm: OrdersStreamRootVM
) {
    // Each value from merchantCommentUpdatedFor is mapped to a banner through
    // commentChangedBanner; a null value or a step without a merchant comment maps to null.
    val bannerBinding = rememberBinding(vm.merchantCommentUpdatedFor, ::skipNonNull) {
        it?.commentChangedBanner()
    }
    Banner(bannerBinding.collectAsMutableState())
}

@Composable
private fun UrgentAcceptButton(onClick: () -> Unit) {
    // The disabled colours equal the enabled ones, so the button looks the same whether or not it
    // is enabled.
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(10.dp),
        contentPadding = PaddingValues(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.green,
            contentColor = Color.White,
            disabledContainerColor = Color.green,
            disabledContentColor = Color.White
        ),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = 3.dp
        )
    ) {
        // While the queue state is WaitingConnection, a 16dp white spinner replaces the label; any
        // other state shows the text.
        val urgentViewModel = koinViewModel<UrgentAcceptViewModel>()
        urgentViewModel.queueState.collectAsState().let {
            if (it.value is UrgentAcceptViewModel.QueueState.WaitingConnection) {
                ProgressView(size = 16.dp, color = Color.White)
            } else {
                Text(
                    "Start accepting orders",
                    fontSize = 14.sp,
                    color = Color.White,
                    lineHeight = 16.sp,
                )
            }
        }
    }
}

private fun StepWithMerchantComment.commentChangedBanner(): BannerData? {
    // A step without a merchant comment yields no banner. Otherwise the title is the localized
    // resource string formatted with the step's short codes, and the detail is the comment itself.
    val comment = merchantComment ?: return null
    return BannerData(
        title = LocalizedString.resource(
            R.string.merchant_comment_updated,
            shortCodesFormatted
        ),
        detail = comment.toLocalizedString(),
        type = BannerType.INFO,
        onTap = {
            ForceOpenStep(this).broadcast()
        }
    )
}
