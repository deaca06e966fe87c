/*
 * Renders the order-receiving step as a screen template: a title with the order's short codes, the
 * step deadline, a footer with call and primary action buttons, and a body of address, payment,
 * services and comment rows. Pressing the primary action starts a coroutine that tracks the event
 * and then commits the step through the caller's commit function, passing a condition hook. When
 * that hook meets an order-photo condition in its Before phase, it suspends on a shared photo
 * prompt process. The bottom sheet at the end of ReceiveOrderStepView shows that prompt, and its
 * button calls confirm on the same process. Haptic feedback fires only after commit returns.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ClickViewRouteEvent
import com.melnolio.delivery.ui._new.orders_stream.models.steps.Condition
import com.melnolio.delivery.ui._new.orders_stream.models.steps.ReceiveOrderStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.ProductList
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.PromptTextView
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.CallCustomerButton
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.AdditionalServicesInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.AddressRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.CustomerAddressAdditionalInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.CustomerCommentInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.DeliverToInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.MerchantCommentInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.PaymentMethodInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.PaymentStatusInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.StepCommitConfig
import com.melnolio.delivery.ui._new.orders_stream.types.PhotoPrompt
import com.melnolio.delivery.ui._new.orders_stream.types.ScreenContentTemplate
import com.melnolio.delivery.ui._new.orders_stream.types.rememberPhotoPromptProcess
import com.melnolio.delivery.ui._new.views.MapSelectorContext
import com.melnolio.delivery.ui.component.BottomSheet
import com.melnolio.delivery.ui.component.ScrollView
import com.melnolio.delivery.ui.component.TitleView
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.component.confirm
import com.melnolio.delivery.ui.component.waitForUI
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun ReceiveOrderStepView(
    step: ReceiveOrderStep, commit: suspend (StepCommitConfig) -> Unit, template: ScreenContentTemplate
) {
    val vm = koinViewModel<ReceiveOrderStepVM>()
    // The scope is tied to this composition, so a commit still running is cancelled if the view
    // leaves composition.
    val scope = rememberCoroutineScope()
    val feedback = LocalHapticFeedback.current
    // The commit hook waits on this instance and the BottomSheet below confirms it, so both must
    // see the same remembered object.
    val photoPromptProcess = rememberPhotoPromptProcess()
    template(
        title = stringResource(R.string.order_receiving_title, step.shortCodes),
        deadline = step.base.stepDeadline,
        footer = {
            CallCustomerButton(step)
            PrimaryActionButton(step) {
                // A coroutine is needed because commit suspends. Tracking runs before the commit.
                // The long-press haptic runs only after commit completes, so it does not fire if
                // commit throws.
                scope.launch {
                    vm.trackReceived(step)
                    // The lambda is called with each condition and phase. Only one case acts; for
                    // example, an OrderPhoto condition in the After phase, or any other kind of
                    // condition, matches no branch and returns at once.
                    commit(StepCommitConfig(step, { condition, phase ->
                        when {
                            condition.kind == Condition.Kind.OrderPhoto && phase == StepCommitConfig.ConditionPhase.Before -> {
                                vm.trackBeforePhotoSheet(step)
                                // The condition's text becomes the prompt text shown in the sheet.
                                // This call suspends the hook, and so the commit, while the prompt
                                // is open.
                                photoPromptProcess.waitForUI(PhotoPrompt(step, condition.text))
                            }
                        }
                    }))
                    feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                }
            }
        },
        content = { ReceiveOrderStepViewContent(step) })

    // The sheet's content gets the active prompt and passes its prompt text on. Confirming goes
    // through the same process the hook is waiting on.
    BottomSheet(photoPromptProcess) { prompt ->
        ReceiveBeforePhotoPromptView(
            step, prompt.prompt, onConfirm = { photoPromptProcess.confirm() }
        )
    }
}

@SuppressLint("ConfigurationScreenWidthHeight")
@Composable
private fun ReceiveBeforePhotoPromptView(
    step: ReceiveOrderStep, promptText: String, onConfirm: () -> Unit
) {
    // Screen height is read in dp from the current configuration and used only to cap the product
    // list height.
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp

    Column(
        modifier = Modifier.padding(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        TitleView(
            stringResource(R.string.photo_taken_order), modifier = Modifier.padding(horizontal = 24.dp)
        )

        // With no products, only the prompt text is shown, with no scroll container. Otherwise the
        // text and the product list scroll together.
        if (step.productsCount > 0) {
            // The comparison is strict. A 700dp screen gives a 500dp cap, and a screen of exactly
            // 600dp gives 350dp.
            ScrollView(
                Modifier.heightIn(max = if (screenHeight > 600.dp) 500.dp else 350.dp)
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    PromptTextView(promptText)
                    ProductList(step)
                }
            }
        } else {
            // The padding is applied here directly because this text sits outside the padded inner
            // Column.
            PromptTextView(promptText, modifier = Modifier.padding(horizontal = 24.dp))
        }

        // The button only forwards onConfirm. Closing the prompt is left to the caller's process.
        PrimaryTextButton(
            text = stringResource(R.string.photo_order),
            modifier = Modifier.padding(horizontal = 24.dp),
            onClick = onConfirm
        )
    }
}

@Composable
private fun ReceiveOrderStepViewContent(step: ReceiveOrderStep) {
    // The detail rows are wrapped in MapSelectorContext with the courier_arrived_at_point open-map
    // type.
    MapSelectorContext(ClickViewRouteEvent.OpenMapScreenType.courier_arrived_at_point) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.Start
        ) {
            AddressRow(
                step.customerPlace
            )
            CustomerAddressAdditionalInfoRow(step)
            DeliverToInfoRow(
                deliverTo = step.customerDeliveryTo
            )
            PaymentStatusInfoRow(step)
            PaymentMethodInfoRow(step)
            AdditionalServicesInfoRow(step)
            MerchantCommentInfoRow(step.merchantComment)
            CustomerCommentInfoRow(step.customerComment)
        }
    }
}
