/*
 * Renders the screen step for taking a refunded order back to its return place, and commits the
 * step when the primary button is pressed. The view fills a ScreenContentTemplate with a title
 * pluralized by order count, an optional pinned row for blocked orders, the return address content
 * and the action button. A click first calls the view model's trackClickRefunded and then commit.
 * The commit config's onPhase hook routes the order-photo condition through a photo prompt state,
 * and the BottomSheet at the end is bound to that same state.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ClickViewRouteEvent
import com.melnolio.delivery.ui._new.orders_stream.models.steps.Condition
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DeliverRefundStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.DefaultBeforePhotoPromptView
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.AddressRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.PickupPlaceNameInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.StepCommitConfig
import com.melnolio.delivery.ui._new.orders_stream.types.PhotoPrompt
import com.melnolio.delivery.ui._new.orders_stream.types.ScreenContentTemplate
import com.melnolio.delivery.ui._new.orders_stream.types.rememberPhotoPromptProcess
import com.melnolio.delivery.ui._new.views.MapSelectorContext
import com.melnolio.delivery.ui.component.BottomSheet
import com.melnolio.delivery.ui.component.confirm
import com.melnolio.delivery.ui.component.waitForUI
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
internal fun DeliverRefundStepView(
    step: DeliverRefundStep,
    commit: suspend (StepCommitConfig) -> Unit,
    template: ScreenContentTemplate
) {
    val viewModel = koinViewModel<DeliverRefundStepVM>()
    val scope = rememberCoroutineScope()
    // One prompt state instance is shared by waitForUI in onPhase, the BottomSheet and confirm,
    // which is how the commit coroutine and the sheet coordinate.
    val state = rememberPhotoPromptProcess()

    // Returns null when the step's base is not blocked, so the template gets no pinned slot;
    // otherwise it returns a lambda that shows BlockedOrderInfoRow.
    fun pinned(): (@Composable () -> Unit)? {
        if (!step.base.blocked) return null
        return { BlockedOrderInfoRow() }
    }

    // The title's plural form is picked by step.orderCount, with shortCodes as the format
    // argument: a count of 1 selects the singular form, while 3 selects the locale's plural form.
    template(
        title = pluralStringResource(
            R.plurals.return_order_pluralize_title,
            step.orderCount,
            step.shortCodes
        ),
        pinned = pinned(),
        content = { DeliverRefundStepViewContent(step) },
        button = {
            PrimaryActionButton(
                step = step,
                onClick = {
                    scope.launch {
                        // Runs before commit in the same coroutine, so it is called on every
                        // click, even when the commit that follows suspends or fails.
                        viewModel.trackClickRefunded(step)

                        commit(
                            StepCommitConfig(
                                step,
                                // Before the order photo is taken, show the photo prompt sheet and wait for it
                                onPhase = { condition, phase ->
                                    if (condition.kind == Condition.Kind.OrderPhoto && phase == StepCommitConfig.ConditionPhase.Before)
                                        waitForUI(state, PhotoPrompt(step, condition.text))
                                }
                            )
                        )
                    }
                }
            )
        },
    )

    // The sheet content receives the PhotoPrompt given to waitForUI as it, and its action calls
    // confirm on the same state to answer that wait.
    BottomSheet(state) {
        DefaultBeforePhotoPromptView(
            header = stringResource(R.string.photo_order),
            prompt = it.prompt,
            actionLabel = stringResource(R.string.photo_order),
            onPhotoRequested = { confirm(state) }
        )
    }
}

@Composable
private fun DeliverRefundStepViewContent(
    step: DeliverRefundStep
) {
    // Wraps the rows in a map selector context tagged order_cancelled, laid out in a column with
    // 24dp padding and 24dp spacing.
    MapSelectorContext(
        ClickViewRouteEvent.OpenMapScreenType.order_cancelled,
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.Start
        ) {
            AddressRow(
                address = step.returnPlace
            )
            PickupPlaceNameInfoRow(step.returnPlaceName)
        }
    }
}
