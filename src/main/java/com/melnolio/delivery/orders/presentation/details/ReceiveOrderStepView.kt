/*
 * Renders the order-receiving step: a column of customer, payment and comment rows, a
 * call-customer button, and a primary action that commits the step. Pressing the action launches a
 * coroutine that records a tracking event and then calls commit with a config whose onCondition
 * hook reacts to an OrderPhoto condition in the Before phase by tracking it and suspending on a
 * photo-prompt process. The same remembered process is bound to the bottom sheet, whose photo
 * button calls confirm on it. Haptic feedback fires only after commit returns.
 */
package com.melnolio.delivery.orders.presentation.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.orders.models.steps.Condition
import com.melnolio.delivery.orders.models.steps.ReceiveOrderStep
import com.melnolio.delivery.orders.presentation.common.MapSelectorContext
import com.melnolio.delivery.orders.presentation.common.ProductList
import com.melnolio.delivery.orders.presentation.common.PromptTextView
import com.melnolio.delivery.orders.presentation.common.buttons.CallCustomerButton
import com.melnolio.delivery.orders.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.orders.presentation.common.rows.AdditionalServicesInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.AddressRow
import com.melnolio.delivery.orders.presentation.common.rows.CustomerAddressAdditionalInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.CustomerCommentInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.DeliverToInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.MerchantCommentInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.PaymentMethodInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.PaymentStatusInfoRow
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig
import com.melnolio.delivery.orders.types.OpenMapScreenType
import com.melnolio.delivery.orders.types.PhotoPrompt
import com.melnolio.delivery.orders.types.ScreenContentTemplate
import com.melnolio.delivery.orders.types.rememberPhotoPromptProcess
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.BottomSheet
import com.melnolio.delivery.ui.component.ScrollView
import com.melnolio.delivery.ui.component.TitleView
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.component.confirm
import com.melnolio.delivery.ui.component.waitForUI
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
internal fun ReceiveOrderStepView(
    step: ReceiveOrderStep,
    commit: suspend (StepCommitConfig) -> Unit,
    template: ScreenContentTemplate
) {
    // The view model is used here only for the two tracking calls.
    val vm: ReceiveOrderStepVM = koinViewModel()
    val scope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current
    // This single instance is shared by the commit hook and the BottomSheet below, so both sides
    // must keep using the same remembered object.
    val process = rememberPhotoPromptProcess<ReceiveOrderStep>()

    template(
        title = stringResource(R.string.order_receiving_title, step.shortCodes),
        time = step.base.stepDeadline,
        content = { ReceiveOrderStepViewContent(step) }
    ) {
        CallCustomerButton(step)
        PrimaryActionButton(
            step = step,
            onClick = remember(scope, vm, step, commit, process, haptic) {
                {
                    // The coroutine belongs to the composition scope; if the view leaves
                    // composition mid-commit, the job is cancelled and the haptic call after
                    // commit never runs.
                    scope.launch {
                        // Tracking runs before commit, so the event is recorded even when commit
                        // later throws.
                        vm.trackReceived(step)
                        commit(
                            StepCommitConfig(
                                step = step,
                                onCondition = { c, phase ->
                                    if (c.kind == Condition.Kind.OrderPhoto &&
                                        phase == StepCommitConfig.ConditionPhase.Before
                                    ) {
                                        vm.trackBeforePhotoSheet(step)
                                        // The prompt text comes from the condition; this call
                                        // suspends the hook, and with it the commit, while
                                        // waitForUI awaits the process.
                                        process.waitForUI(
                                            PhotoPrompt(
                                                step = step,
                                                prompt = c.text,
                                            )
                                        )
                                    }
                                }
                            )
                        )
                        // Reached only when commit returns normally; an exception from commit
                        // skips the feedback.
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    }
                }
            },
        )
    }

    // The lambda receives the PhotoPrompt that was passed to waitForUI above.
    BottomSheet(value = process) { photoPrompt ->
        ReceiveBeforePhotoPromptView(
            step = step,
            prompt = photoPrompt.prompt,
            onPhotoClick = remember(process) {
                { process.confirm() }
            },
        )
    }
}

@Composable
private fun ReceiveBeforePhotoPromptView(
    step: ReceiveOrderStep,
    prompt: String,
    onPhotoClick: () -> Unit,

) {
    // Screen height in dp from the current configuration, used only to cap the scroll area below.
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp

    Column(
        modifier = Modifier.padding(
            bottom = 24.dp
        ),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        TitleView(
            title = stringResource(R.string.photo_taken_order),
            modifier = Modifier.padding(horizontal = 24.dp),
        )

        // With products, the prompt and product list share one height-capped scroll area; with
        // zero products only the prompt is shown, padded on its own since no inner column supplies
        // the inset.
        if (step.productsCount > 0) {

            ScrollView(
                modifier = Modifier.heightIn(
                    max = if (screenHeight > 600.dp) {
                        500.dp
                    } else {
                        350.dp
                    }
                )
            ) {

                // The horizontal padding sits inside the scroll area, so scrolled content keeps
                // its 24dp side inset.
                Column(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    PromptTextView(
                        promptText = prompt,
                    )

                    ProductList(step = step)
                }

            }
        } else {
            PromptTextView(
                promptText = prompt,
                modifier = Modifier.padding(
                    horizontal = 24.dp,
                )
            )
        }

        PrimaryTextButton(
            text = stringResource(R.string.photo_order),
            modifier = Modifier.padding(
                horizontal = 24.dp
            ),
            onClick = onPhotoClick,
        )
    }

}

/**
 * The details are wrapped in MapSelectorContext with the arrived-at-point screen type, which the
 * address row inside can pick up.
 */
@Composable
private fun ReceiveOrderStepViewContent(step: ReceiveOrderStep) = MapSelectorContext(
    screenType = OpenMapScreenType.COURIER_ARRIVED_AT_POINT,
) {

    // Rows appear top to bottom in this order with 24dp gaps, and each takes its data from the
    // step.
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        AddressRow(place = step.customerPlace)
        CustomerAddressAdditionalInfoRow(step)
        DeliverToInfoRow(deliverTo = step.customerDeliveryTo)
        PaymentStatusInfoRow(step)
        PaymentMethodInfoRow(step)
        AdditionalServicesInfoRow(step)
        MerchantCommentInfoRow(comment = step.merchantComment)
        CustomerCommentInfoRow(comment = step.customerComment)
    }

}
