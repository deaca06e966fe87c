/*
 * Renders the step where a refunded order is handed back at its return place, with a single button
 * that commits the step. A click launches a coroutine that tracks the click and then suspends in
 * commit. Commit reports each condition through onCondition, and an order photo needed before the
 * commit is shown on a bottom sheet through the shared photo prompt process. When the step's base
 * is blocked, a warning row is pinned as the screen's information.
 */
package com.melnolio.delivery.orders.presentation.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.orders.models.steps.Condition
import com.melnolio.delivery.orders.models.steps.DeliverRefundStep
import com.melnolio.delivery.orders.presentation.common.DefaultBeforePhotoPromptView
import com.melnolio.delivery.orders.presentation.common.MapSelectorContext
import com.melnolio.delivery.orders.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.orders.presentation.common.rows.AddressRow
import com.melnolio.delivery.orders.presentation.common.rows.InfoRow
import com.melnolio.delivery.orders.presentation.common.rows.PickupPlaceNameInfoRow
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig.ConditionPhase.Before
import com.melnolio.delivery.orders.types.OpenMapScreenType
import com.melnolio.delivery.orders.types.PhotoPrompt
import com.melnolio.delivery.orders.types.ScreenContentTemplate
import com.melnolio.delivery.orders.types.rememberPhotoPromptProcess
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.BottomSheet
import com.melnolio.delivery.ui.component.confirm
import com.melnolio.delivery.ui.component.waitForUI

import kotlinx.coroutines.launch

import org.koin.androidx.compose.koinViewModel

@Composable
internal fun DeliverRefundStepView(
    step: DeliverRefundStep,
    commit: suspend (StepCommitConfig) -> Unit,
    template: ScreenContentTemplate,
) {
    // The view model is resolved through Koin and is used here only for click tracking.
    val vm = koinViewModel<DeliverRefundStepVM>()
    // The scope is remembered across recompositions, so the launched commit is not tied to a
    // single click handler invocation.
    val scope = rememberCoroutineScope()
    // The same process instance feeds both waitForUI in the condition handler and the BottomSheet
    // below, which links the prompt to the sheet.
    val beforePhotoSheet = rememberPhotoPromptProcess<DeliverRefundStep>()

    // The plural form is chosen by orderCount and the short codes fill the format argument, so an
    // orderCount of 2 selects the plural form rather than the singular one.
    template(
        title = pluralStringResource(R.plurals.return_order_pluralize_title, step.orderCount, step.shortCodes),
        information = step.pinnedBlockedContent(),
        content = {
            DeliverRefundStepViewContent(step)
        },
        actions = {
            PrimaryActionButton(
                step = step,
                onClick = {
                    scope.launch {
                        // The click is tracked before commit is called.
                        vm.trackClickRefunded(step)
                        // Commit calls onCondition with each condition and its phase, and every
                        // case other than a before-phase order photo returns without showing
                        // anything.
                        commit(
                            StepCommitConfig(
                                step = step,
                                onCondition = { condition, conditionPhase ->
                                    // Only an order photo required before the commit opens the prompt sheet
                                    if (condition.kind != Condition.Kind.OrderPhoto || conditionPhase != Before) return@StepCommitConfig

                                    beforePhotoSheet.waitForUI(PhotoPrompt(step, condition.text))
                                }
                            )
                        )
                    }
                }
            )
        }
    )

    // The sheet content receives the current PhotoPrompt as it and shows its prompt text.
    BottomSheet(value = beforePhotoSheet) {
        // Confirming calls confirm on the same process that waitForUI used.
        DefaultBeforePhotoPromptView(
            title = stringResource(R.string.photo_order),
            promptText = it.prompt,
            buttonText = stringResource(R.string.photo_order),
            onConfirm = { beforePhotoSheet.confirm() }
        )
    }
}

/**
 * A null result means the template gets no information block. When the base is blocked, the result
 * is a lambda that renders BlockedView.
 */
private fun DeliverRefundStep.pinnedBlockedContent(): (@Composable () -> Unit)? {
    return if (!base.blocked) null else {
        { BlockedView() }
    }
}

@Composable
private fun DeliverRefundStepViewContent(step: DeliverRefundStep) {
    // The address and place name rows are composed inside a map selector context typed
    // ORDER_CANCELLED.
    MapSelectorContext(OpenMapScreenType.ORDER_CANCELLED) {
        Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(24.dp)) {
            AddressRow(place = step.returnPlace)
            PickupPlaceNameInfoRow(pickupPlaceName = step.returnPlaceName)
        }
    }
}

/**
 * Shown while the refund cannot be delivered yet: the other orders of the stream go first.
 */
@Composable
private fun BlockedView() {
    // The icon comes from the UI module's R and the text comes from the resources R.
    InfoRow(
        icon = painterResource(com.melnolio.delivery.ui.R.drawable.ic_warning),
        text = stringResource(R.string.first_deliver_all),
    )
}
