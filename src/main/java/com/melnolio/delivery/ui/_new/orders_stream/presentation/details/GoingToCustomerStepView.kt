/*
 * Shows the details screen for the step in which the courier takes an order to the customer. It
 * fills the given ScreenContentTemplate with a title built from the step's short codes, the step
 * deadline, a column of address, payment and comment rows, and the action buttons. On an active
 * step, the primary button commits the step through the commit callback. If an OrderPhoto
 * condition comes up in the Before phase, the commit hands a prompt to the photo prompt process
 * that the bottom sheet below is bound to. On an inactive step, an outline button asks the view
 * model to make the step active instead. Loading, banner and analytics tracking all go through a
 * GoingToCustomerStepVM obtained from Koin.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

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

import com.melnolio.delivery.resources.R
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ClickViewRouteEvent
import com.melnolio.delivery.ui._new.extensions.collectAsMutableState
import com.melnolio.delivery.ui._new.orders_stream.models.steps.Condition
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.DefaultBeforePhotoPromptView
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.CallCustomerButton
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.AdditionalServicesInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.AddressRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.CustomerAddressAdditionalInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.CustomerCommentInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.DeliverToInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.PaymentMethodInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.PaymentStatusInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.StepCommitConfig
import com.melnolio.delivery.ui._new.orders_stream.types.PhotoPrompt
import com.melnolio.delivery.ui._new.orders_stream.types.ScreenContentTemplate
import com.melnolio.delivery.ui._new.orders_stream.types.rememberPhotoPromptProcess
import com.melnolio.delivery.ui._new.views.MapSelectorContext
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.component.Banner
import com.melnolio.delivery.ui.component.BottomSheet
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.OfflineModeAware
import com.melnolio.delivery.ui.component.buttons.textbuttons.OutlineTextButton
import com.melnolio.delivery.ui.component.confirm
import com.melnolio.delivery.ui.component.waitForUI

import kotlinx.coroutines.launch

import org.koin.androidx.compose.getViewModel

@Composable
fun GoingToCustomerStepView(
    step: GoingToCustomerStep,
    commit: suspend (StepCommitConfig) -> Unit,
    template: ScreenContentTemplate
) {
    //region Dependencies
    //==============================================================================================
    val vm = getViewModel<GoingToCustomerStepVM>()
    // This scope belongs to the composition, so work it launches is cancelled when the view
    // leaves. Button callbacks are not suspending, so launch is how they reach the suspend
    // view-model calls and commit.
    val coroutineScope = rememberCoroutineScope()
    OfflineModeAware()
    //==============================================================================================
    //endregion

    //region Steps
    //==============================================================================================
    val photoPromptProcess = rememberPhotoPromptProcess()
    //==============================================================================================
    //endregion

    //region ScreenContent
//    ==============================================================================================
    template.invoke(
        orderStatusName = stringResource(
            R.string.deliver_order_to_address,
            step.shortCodes
        ),
        deadline = step.base.stepDeadline,
        content = {
            GoingToCustomerStepViewContent(step)
        },
        actions = {
            CallCustomerButton(step)
            if (step.base.isActive) {
                // This button is shown only while step.base.isActive is true; an inactive step
                // gets the activation button in the else branch instead.
                PrimaryActionButton(step) {
                    coroutineScope.launch {
                        // trackImHere is called before commit in the same coroutine, so the
                        // arrival event is recorded before any commit conditions are processed.
                        vm.trackImHere(step)
                        // commit calls this lambda with each condition and phase. Only the
                        // OrderPhoto kind is handled, in its Before and Success phases; every
                        // other kind or phase falls into an empty branch.
                        commit(StepCommitConfig(step) { condition, phase ->

                            when (condition.kind) {
                                Condition.Kind.OrderPhoto -> {
                                    when (phase) {
                                        StepCommitConfig.ConditionPhase.Before -> {
                                            // The PhotoPrompt pairs the step with the condition's
                                            // text. It goes to the same photoPromptProcess whose
                                            // BottomSheet is declared below, where the prompt's
                                            // text becomes the sheet content.
                                            photoPromptProcess.waitForUI(
                                                PhotoPrompt(
                                                    step,
                                                    condition.text
                                                )
                                            )
                                        }

                                        StepCommitConfig.ConditionPhase.Success -> {
                                            // The photo-at-address event is logged only in the
                                            // Success phase, after commit reports that the
                                            // condition passed.
                                            vm.trackMakePhotoInAddress(step)
                                        }

                                        else -> {}
                                    }

                                }


                                else -> {}
                            }

                        })
                    }
                }
            } else OutlineTextButton(
                text = stringResource(R.string.deliver_this_order_now),
                isEnabled = step.base.stepActivationAllowed
            ) {
                // The button is enabled only when step.base.stepActivationAllowed is true, so
                // makeActive is launched only for steps that allow activation.
                coroutineScope.launch {
                    vm.makeActive(step)
                }
            }
        }
    )
    // Collecting loading as State makes InProgress recompose each time the view model emits a new
    // loading value.
    InProgress(vm.loading.collectAsState().value)
    // The banner is passed as mutable state rather than as a read-only value.
    Banner(vm.banner.collectAsMutableState())
    //==============================================================================================
    //endregion

    //region Sheets
    //==============================================================================================
    BottomSheet(photoPromptProcess) {
        // Here "it" is the current entry of photoPromptProcess, giving both the prompt text and
        // the step it was made for.
        DefaultBeforePhotoPromptView(
            caption = stringResource(R.string.deliver_confirm_title),
            photoPrompt = it.prompt,
            buttonText = stringResource(R.string.photo_order)
        ) {
            // The click is tracked before confirm is called, so the event is logged with the
            // prompt's step while the sheet is still showing.
            vm.trackClickToDeliveredOrderBottomSheet(it.step)
            photoPromptProcess.confirm()
        }
        // LaunchedEffect keyed on Unit runs once each time the sheet content enters composition.
        // The view event is therefore logged once per showing, not on every recomposition.
        LaunchedEffect(Unit) {
            vm.trackViewToConfirmDeliveredOrderBottomSheet(it.step)
        }

        AnalyticsScreen("CourierCarriesToTargetDetailsAmHereSheet")
    }
    //==============================================================================================
    //endregion
}

@Composable
private fun GoingToCustomerStepViewContent(
    step: GoingToCustomerStep
) {

    // The rows are wrapped in a MapSelectorContext carrying the courier_recieved_order open-map
    // type.
    MapSelectorContext(
        ClickViewRouteEvent.OpenMapScreenType.courier_recieved_order
    ) {
        Column(
            Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // with(step) lets customerPlace, customerDeliveryTo and customerComment resolve as
            // step properties. The other rows receive the whole step.
            with(step) {
                AddressRow(customerPlace)

                CustomerAddressAdditionalInfoRow(step)
                DeliverToInfoRow(customerDeliveryTo)

                PaymentStatusInfoRow(step)
                PaymentMethodInfoRow(step)
                AdditionalServicesInfoRow(step)
                CustomerCommentInfoRow(customerComment)
            }

        }
    }
}
