/*
 * Builds the root orders-stream screen by reading loading, sync and active-state flows from a
 * Koin-provided view model and composing the step content, an urgent bottom sheet, a
 * merchant-comment banner and a progress bar inside a navigation stack. Each content layout passes
 * a slot lambda to ScreenContentTemplate, then hands the resulting template to the view for the
 * current main state, which fills the title, timer, extra-info, content and footer slots. The
 * urgentState holder is shared. The effect in OrdersStreamRootView sets it when the urgent
 * delivery changes, the accept buttons set it on tap, and UrgentViews binds the sheet to it.
 * ContentWithQueues is a second, tabbed layout over the same parts.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui._new.extensions.collectAsMutableState
import com.melnolio.delivery.ui._new.extensions.rememberBinding
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptOrderStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptRefundStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.generic.StepWithMerchantComment
import com.melnolio.delivery.ui._new.orders_stream.models.steps.getShortCodesFormatted
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.TimerInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.main_states.EmptyStateView
import com.melnolio.delivery.ui._new.orders_stream.presentation.main_states.WorkingOnMultipleDeliveriesStateView
import com.melnolio.delivery.ui._new.orders_stream.presentation.main_states.WorkingOnSingleDeliveryStateView
import com.melnolio.delivery.ui._new.orders_stream.presentation.urgent.AcceptOrderUrgentView
import com.melnolio.delivery.ui._new.orders_stream.presentation.urgent.AcceptRefundUrgentView
import com.melnolio.delivery.ui._new.orders_stream.state_provider.MainStateProvider
import com.melnolio.delivery.ui._new.orders_stream.types.ScreenContentTemplate
import com.melnolio.delivery.ui._new.views.MapSelectorContext
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.basecomposeviews.toolbar.components.MenuIcon
import com.melnolio.delivery.ui.component.BannerData
import com.melnolio.delivery.ui.component.Banner
import com.melnolio.delivery.ui.component.BannerType
import com.melnolio.delivery.ui.component.BottomSheet
import com.melnolio.delivery.ui.component.BottomSheetDismissDisabled
import com.melnolio.delivery.ui.component.NavigationStack
import com.melnolio.delivery.ui.component.ScrollView
import com.melnolio.delivery.ui.component.Separator
import com.melnolio.delivery.ui.component.TabButton
import com.melnolio.delivery.ui.component.TitleView
import com.melnolio.delivery.ui.order.OpenMapFeatureContext
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.text.toLocalizedString
import com.melnolio.delivery.ui.theme.green
import com.melnolio.delivery.util.events.broadcast
import com.melnolio.delivery.resources.R
import org.koin.androidx.compose.koinViewModel

@Composable
fun OrdersStreamRootView() {
	// The view model comes from Koin rather than being built here, so its flows persist across
	// recompositions of this screen.
	val vm = koinViewModel<OrdersStreamRootVM>()
	val activeTabSelected = remember { mutableStateOf(true) }
	val loading by vm.loading.collectAsState()
	val activeState by vm.active.collectAsState()
	val syncInProgress by vm.syncInProgress.collectAsState()
	// Kept apart from activeState so a value can be put into the sheet by the effect below or by a
	// button tap without going through the view model.
	val urgentState = remember { mutableStateOf<DomainStep?>(null) }
	// The two urgent branches carry different step types, both DomainSteps, so the result is a
	// DomainStep? that fits urgentState. Any other urgent state gives null.
	val step = activeState.urgentState.let { state ->
		when(state) {
			is MainStateProvider.UrgentState.AcceptingOrders -> state.step
			is MainStateProvider.UrgentState.AcceptingRefund -> state.step
			else -> null
		}
	}
	// Re-open the urgent sheet only when the urgent delivery changes
	LaunchedEffect(step?.base?.delivery?.hash) {
		// The effect runs only when the hash key changes. A newer step object for the same
		// delivery therefore leaves urgentState holding the step captured when the effect last
		// ran. When the urgent state ends, the key becomes null and the value is cleared. For
		// example, a key sequence of A, A, null sets the value once and then clears it.
		urgentState.value = step
	}

	NavigationStack {
		// The commit lambda from StreamControllerUI is threaded unchanged into the content and the
		// urgent views, so every step action goes through the same commit path.
		StreamControllerUI { commit ->
			LegacyContent(
				step = step,
				urgentState = urgentState,
				activeState = activeState,
				commit = commit
			)

			UrgentViews(
				urgentState = urgentState,
				commit = commit
			)

			Notifications(vm)

			// Either flag alone shows the bar, so a background sync keeps it visible after the
			// first load has finished.
			if (loading || syncInProgress) {
				LinearProgressIndicator(
					modifier = Modifier
						.fillMaxWidth()
				)
			}
		}
	}
}

@Composable
private fun ColumnScope.ActiveTab(step: DomainStep?,
								  urgentState: MutableState<DomainStep?>,
								  activeState: MainStateProvider.State,
								  commit: suspend (StepCommitConfig) -> Unit) {
	// The lambda only describes where each slot goes. The template is then passed to whichever
	// state view matches activeState.mainState, and that view supplies the slot values.
	ScreenContentTemplate { title, endsIn, titleExtraInformation, content, footer ->
		Column(
			modifier = Modifier
				.padding(bottom = 24.dp)
				.padding(horizontal = 24.dp),
			verticalArrangement = Arrangement
				.spacedBy(24.dp)
		) {
			TitleView(
				title = title
			)

			// The inner group is built only when at least one of the timer, the urgent button or
			// the extra information will show, so nothing empty is added inside the 24dp-spaced
			// header column.
			if (titleExtraInformation != null || endsIn != null || step is AcceptOrderStep) {
				Column(
					verticalArrangement = Arrangement
						.spacedBy(10.dp),
					content = {
						endsIn?.let {
							TimerInfoRow(it)
						}

						if (step is AcceptOrderStep) {
							// Only accept-order steps get this button. A tap puts the step back
							// into urgentState, so the sheet can be reopened after it was
							// dismissed.
							UrgentAcceptButton(
								onClick = {
									urgentState.value = step
								}
							)
						}

						titleExtraInformation?.invoke()
					}
				)
			}
		}

		Separator()

		// Only the content slot scrolls, while the title block and the footer stay fixed above and
		// below it.
		ScrollView {
			content()
		}

		// The footer column and its 24dp padding are added only when the state view supplies a
		// footer.
		footer?.let {
			Column(
				modifier = Modifier
					.padding(24.dp),
				verticalArrangement = Arrangement
					.spacedBy(24.dp)
			) {
				it()
			}
		}
	}.also { template ->
		when(val state = activeState.mainState) {
			is MainStateProvider.MainState.WorkingOnSingleDelivery -> {
				WorkingOnSingleDeliveryStateView(
					step = state.step,
					commit = commit,
					template = template
				)
			}
			MainStateProvider.MainState.Empty -> {
				EmptyStateView(
					template = template
				)
			}
			// Initial renders no state view, so the template slots stay unfilled until a real
			// state arrives.
			MainStateProvider.MainState.Initial -> {}
			is MainStateProvider.MainState.WorkingOnMultipleDeliveries -> {
				WorkingOnMultipleDeliveriesStateView(
					steps = state.steps,
					commit = commit,
					template = template
				)
			}
		}
	}
}

@Composable
private fun InQueueTab() {
}

@Composable
private fun ColumnScope.ContentWithQueuesBody(activeTabSelected: MutableState<Boolean>,
											  step: DomainStep?,
											  urgentState: MutableState<DomainStep?>,
											  activeState: MainStateProvider.State,
											  commit: suspend (StepCommitConfig) -> Unit) {
	// The selected tab decides which body is composed. The other body is not kept in composition.
	if (activeTabSelected.value) {
		ActiveTab(
			step = step,
			urgentState = urgentState,
			activeState = activeState,
			commit = commit
		)
	} else {
		InQueueTab()
	}
}

@Composable
private fun Head(activeTabSelected: MutableState<Boolean>) {
	// The 55dp box holding the menu icon is balanced by the 55dp spacer at the end, so the two tab
	// buttons sit centered between them.
	Row(
		modifier = Modifier
			.padding(top = 10.dp)
			.padding(bottom = 24.dp)
			.height(50.dp),
		horizontalArrangement = Arrangement
			.spacedBy(15.dp),
		verticalAlignment = Alignment
			.CenterVertically
	) {
		Box(
			modifier = Modifier
				.requiredWidth(55.dp),
			contentAlignment = Alignment
				.Center
		) {
			MenuIcon()
		}

		// With fill set to false, each tab may take up to an equal share of the leftover width but
		// is not stretched to fill it.
		TabButton(
			onClick = {
				activeTabSelected.value = true
			},
			modifier = Modifier
				.weight(
					weight = 1f,
					fill = false
				),
			text = "Active",
			selected = activeTabSelected.value
		)

		TabButton(
			onClick = {
				activeTabSelected.value = false
			},
			modifier = Modifier
				.weight(
					weight = 1f,
					fill = false
				),
			text = "InQueue",
			selected = !activeTabSelected.value
		)

		Spacer(
			modifier = Modifier
				.requiredWidth(55.dp)
		)
	}
}

@Composable
private fun ContentWithQueues(activeTabSelected: MutableState<Boolean>,
							  step: DomainStep?,
							  urgentState: MutableState<DomainStep?>,
							  activeState: MainStateProvider.State,
							  commit: suspend (StepCommitConfig) -> Unit) {
	MapSelectorContext(OpenMapFeatureContext.inOrder) {
		Column(verticalArrangement = Arrangement
			.spacedBy(0.dp)) {
			Head(activeTabSelected)
			ContentWithQueuesBody(
				activeTabSelected = activeTabSelected,
				step = step,
				urgentState = urgentState,
				activeState = activeState,
				commit = commit
			)
		}
	}
}

@Composable
private fun LegacyContent(step: DomainStep?,
						  urgentState: MutableState<DomainStep?>,
						  activeState: MainStateProvider.State,
						  commit: suspend (StepCommitConfig) -> Unit) {
	MapSelectorContext(OpenMapFeatureContext.inOrder) {
		// This layout stacks all slots in one plain column, with no padding, no spacing and no
		// separate scroll area, unlike ActiveTab.
		ScreenContentTemplate { title, endsIn, titleExtraInformation, content, footer ->
			Column {
				TitleView(
					title = title
				)

				endsIn?.let {
					TimerInfoRow(it)
				}

				if (step is AcceptOrderStep) {
					UrgentAcceptButton(
						onClick = {
							urgentState.value = step
						}
					)
				}

				titleExtraInformation?.invoke()

				Separator()

				content()

				footer?.invoke()
			}
		}.also { template ->
			when (val state = activeState.mainState) {
				is MainStateProvider.MainState.WorkingOnMultipleDeliveries -> {
					WorkingOnMultipleDeliveriesStateView(
						steps = state.steps,
						commit = commit,
						template = template
					)
				}
				is MainStateProvider.MainState.WorkingOnSingleDelivery -> {
					WorkingOnSingleDeliveryStateView(
						step = state.step,
						commit = commit,
						template = template
					)
				}
				MainStateProvider.MainState.Empty -> {
					EmptyStateView(
						template = template
					)
				}
				// Initial again renders nothing, matching the tabbed layout.
				MainStateProvider.MainState.Initial -> {}
			}
		}
	}
}

@Composable
private fun UrgentViews(urgentState: MutableState<DomainStep?>,
						commit: suspend (StepCommitConfig) -> Unit) {
	// The sheet content is chosen by the runtime type of the held step. Any step that is neither
	// an accept-order nor a refund step composes an empty sheet body.
	BottomSheet(
		value = urgentState
	) {
		when(it) {
			is AcceptOrderStep -> {
				AcceptOrderUrgentView(
					step = it,
					commit = commit.asSimple()
				)

				// The analytics key tells the two urgent sheets apart, so it must stay distinct
				// from the refund sheet's key.
				AnalyticsScreen(
					key = "NewOrderSheet"
				)

				// BottomSheetDismissDisabled is composed in both urgent branches, right after the
				// sheet's analytics screen.
				BottomSheetDismissDisabled()
			}
			is AcceptRefundStep -> {
				AcceptRefundUrgentView(
					step = it,
					commit = commit.asSimple()
				)

				AnalyticsScreen(
					key = "RefundOrderSheet"
				)

				BottomSheetDismissDisabled()
			}
			else -> {}
		}
	}
}

@Composable
private fun Notifications(vm: OrdersStreamRootVM) {
	// The lambda taking a step and a banner keeps the step only while the banner is non-null, so
	// writing null clears the bound step. The other lambda turns a step into banner data, which is
	// null when the step has no merchant comment.
	Banner(
		data = rememberBinding(
			vm.merchantCommentUpdatedFor,
			{ step, banner -> step.takeIf { banner != null } },
			{ it?.commentChangedBanner() }
		).collectAsMutableState()
	)
}

@Composable
private fun UrgentAcceptButton(onClick: () -> Unit) {
	// The disabled colors repeat the enabled ones, so the button looks the same in either state.
	Button(
		onClick = onClick,
		shape = RoundedCornerShape(
			10.dp
		),
		colors = ButtonDefaults
			.buttonColors(
				containerColor = Color.green,
				contentColor = Color.White,
				disabledContainerColor = Color
					.green,
				disabledContentColor = Color
					.White
			),
		elevation = ButtonDefaults
			.buttonElevation(
				defaultElevation = 3.dp
			),
		contentPadding = PaddingValues(
			all = 10.dp
		)
	) {
		Row(
			verticalAlignment = Alignment.CenterVertically,
			horizontalArrangement = Arrangement.spacedBy(10.dp)) {
			// The icon is decorative, so a null content description keeps accessibility services
			// from announcing it separately from the label.
			Image(
				painter = painterResource(
					id = R.drawable.ic_lightning
				),
				contentDescription = null
			)

			Text(
				text = stringResource(R.string.urgent_accept_button),
				fontWeight = FontWeight.Bold
			)
		}
	}
}

/**
 * Returns null when there is no merchant comment, so no banner is shown.
 */
private fun StepWithMerchantComment.commentChangedBanner(): BannerData? =
	merchantComment?.let { comment ->
		BannerData(
			title = LocalizedString.resource(R.string.merchant_comment_updated, this.getShortCodesFormatted()),
			message = comment.toLocalizedString(),
			type = BannerType.INFO,
			onTap = {
				broadcast(ForceOpenStep(this), ForceOpenStep::class)
			}
		)
	}
