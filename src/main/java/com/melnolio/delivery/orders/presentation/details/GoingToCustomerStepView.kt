/*
 * Renders the courier's screen for taking an order to the customer. The screen template gets a
 * title, the step deadline, a details column and action buttons, with a loading indicator, a
 * banner and a photo-prompt bottom sheet drawn on top. When the step is active, the primary button
 * records analytics and then runs the caller's commit. The commit's order-photo condition and the
 * bottom sheet share one prompt state: the condition passes a PhotoPrompt payload to waitForUI,
 * and the sheet's confirm button calls confirm on that same state. When the step is inactive, an
 * outline button asks the view model to make it active instead.
 */
package com.melnolio.delivery.orders.presentation.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.orders.extensions.collectAsMutableState
import com.melnolio.delivery.orders.models.steps.Condition
import com.melnolio.delivery.orders.models.steps.GoingToCustomerStep
import com.melnolio.delivery.orders.presentation.common.DefaultBeforePhotoPromptView
import com.melnolio.delivery.orders.presentation.common.MapSelectorContext
import com.melnolio.delivery.orders.presentation.common.buttons.CallCustomerButton
import com.melnolio.delivery.orders.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.orders.presentation.common.rows.AdditionalServicesInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.AddressRow
import com.melnolio.delivery.orders.presentation.common.rows.CustomerAddressAdditionalInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.CustomerCommentInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.DeliverToInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.PaymentMethodInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.PaymentStatusInfoRow
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig
import com.melnolio.delivery.orders.types.OpenMapScreenType
import com.melnolio.delivery.orders.types.PhotoPrompt
import com.melnolio.delivery.orders.types.ScreenContentTemplate
import com.melnolio.delivery.orders.types.rememberPhotoPromptProcess
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.component.AllowOfflineMode
import com.melnolio.delivery.ui.component.Banner
import com.melnolio.delivery.ui.component.BottomSheet
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.confirm
import com.melnolio.delivery.ui.component.waitForUI
import com.melnolio.delivery.ui.component.buttons.textbuttons.OutlineTextButton
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun GoingToCustomerStepView(
    step: GoingToCustomerStep,
    commit: suspend (StepCommitConfig) -> Unit,
    template: ScreenContentTemplate,
) {

    val vm: GoingToCustomerStepVM = koinViewModel()
    val coroutineScope = rememberCoroutineScope()

    AllowOfflineMode()

    // This one remembered prompt state is used both by the commit's onCondition callback and by
    // the BottomSheet below, so the sheet shows whatever payload the Before phase hands it.
    val state = rememberPhotoPromptProcess<GoingToCustomerStep>()

    val title = stringResource(
        id = R.string.deliver_order_to_address,
        step.shortCodes
    )

    // The arguments are, in order, the title, the step deadline, an unused slot passed as null and
    // the scrollable details content; the trailing lambda supplies the bottom buttons.
    template(
        title,
        step.base.stepDeadline,
        null,
        { GoingToCustomerStepViewContent(step) },
    ) {
        CallCustomerButton(step)
        // The step's active flag decides which action is offered: a commit for the active step, or
        // a request to switch to this step.
        if (step.base.isActive) {
            PrimaryActionButton(
                step = step,
                onClick = {
                    coroutineScope.launch {
                        // Tracking runs before commit, so the tap is recorded even if the commit
                        // later fails.
                        vm.trackImHere(step)
                        commit(
                            StepCommitConfig(
                                step = step,
                                onCondition = { condition, phase ->
                                    if (condition.kind == Condition.Kind.OrderPhoto) {
                                        when (phase) {
                                            StepCommitConfig.ConditionPhase.Before -> {
                                                // The payload carries the step and the condition's
                                                // text; the sheet later reads them back as it.step
                                                // and it.prompt.
                                                state.waitForUI(
                                                    payload = PhotoPrompt(step, condition.text)
                                                )
                                            }

                                            StepCommitConfig.ConditionPhase.Success -> {
                                                vm.trackMakePhotoInAddress(step)
                                            }

                                            // A failed photo condition is left with no tracking
                                            // and no UI here.
                                            StepCommitConfig.ConditionPhase.Fail -> {}
                                        }
                                    }
                                }
                            )
                        )

                    }
                }
            )
        } else {
            // The button stays disabled unless the step reports that activation is allowed.
            OutlineTextButton(
                text = stringResource(id = R.string.deliver_this_order_now),
                enabled = step.base.stepActivationAllowed,
                onClick = { coroutineScope.launch { vm.makeActive(step) } },
            )
        }
    }

    // The loading indicator follows the view model's loading flow, covering both commit-time
    // tracking and makeActive.
    InProgress(enabled = vm.loading.collectAsState().value)
    Banner(vm.banner.collectAsMutableState())
    BottomSheet(value = state) {
        DefaultBeforePhotoPromptView(
            title = stringResource(R.string.deliver_confirm_title),
            promptText = it.prompt,
            buttonText = stringResource(R.string.photo_order),
            onConfirm = {
                vm.trackClickToDeliveredOrderBottomSheet(it.step)
                state.confirm()
            },
        )

        // Keyed on Unit, so the view event fires once each time the sheet content enters
        // composition, not on every recomposition.
        LaunchedEffect(Unit){
            vm.trackViewToConfirmDeliveredOrderBottomSheet(it.step)
        }

        AnalyticsScreen("CourierCarriesToTargetDetailsAmHereSheet")
    }

}

/**
 * Lays out the step's address, delivery target, payment, services and comment rows, spaced 24dp
 * apart. They sit inside a map-selector context tied to the received-order screen type.
 */
@Composable
private fun GoingToCustomerStepViewContent(step: GoingToCustomerStep) =
    MapSelectorContext(screenType = OpenMapScreenType.COURIER_RECEIVED_ORDER) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            AddressRow(step.customerPlace)
            CustomerAddressAdditionalInfoRow(step)
            DeliverToInfoRow(step.customerDeliveryTo)
            PaymentStatusInfoRow(step)
            PaymentMethodInfoRow(step)
            AdditionalServicesInfoRow(step)
            CustomerCommentInfoRow(step.customerComment)
        }
    }
