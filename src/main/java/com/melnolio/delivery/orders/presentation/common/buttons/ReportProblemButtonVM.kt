/*
 * Backs a report-problem button for a delivery step. It sends the problem code for the step's
 * reference order through OrdersController, records analytics before and after the send, and
 * describes the follow-up dialog for each ReportProblem. Both the report and the supervisor call
 * drive one loading flag that the UI can observe. The dialog description carries pairs of a label
 * and an action. The actions take an Activity so they can dial either the supervisor, whose number
 * comes from SupervisorRepository, or the customer's phone taken from the step.
 */
package com.melnolio.delivery.orders.presentation.common.buttons

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.data.SupervisorRepository
import com.melnolio.delivery.orders.analytics.CallTheCustomer24
import com.melnolio.delivery.orders.analytics.CallTheSupervisor
import com.melnolio.delivery.orders.analytics.ClickReportAProblem25
import com.melnolio.delivery.orders.analytics.ProblemReported26
import com.melnolio.delivery.orders.extensions.banner
import com.melnolio.delivery.orders.extensions.sendEventsForStep
import com.melnolio.delivery.orders.models.ProblemCode
import com.melnolio.delivery.orders.models.steps.AtCustomerStep
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.GoingToCustomerStep
import com.melnolio.delivery.orders.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.orders.models.steps.PaymentStep
import com.melnolio.delivery.orders.models.steps.Problem
import com.melnolio.delivery.orders.models.steps.ReceiveOrderStep
import com.melnolio.delivery.orders.services.OrdersController
import com.melnolio.delivery.orders.types.ProblemDialogType
import com.melnolio.delivery.orders.types.ReportProblem
import com.melnolio.delivery.orders.types.toReportProblem
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.util.platform.dialIntent
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext

class ReportProblemButtonVM(
    private val analytics: Analytics,
    private val ordersController: OrdersController,
    private val supervisorRepository: SupervisorRepository,
) : ViewModel() {

    /**
     * Single flag shared by reportProblem and callSupervisor. Each sets it true and clears it in
     * finally. It is not a counter, so when the two overlap, whichever finishes first clears it.
     */
    private val _loading: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val loading: StateFlow<Boolean>
        get() = _loading.asStateFlow()

    /**
     * Returns true only when the controller call and the delivered event both complete without
     * throwing. A problem with no code returns false before any analytics or loading change.
     */
    suspend fun reportProblem(
        step: DomainStep,
        problem: Problem
    ): Boolean {

        val problemCode: ProblemCode = problem.problemCode ?: return false

       // The click event is sent before the try, so it is recorded even when the request later
       // fails. A throw from it is not caught here.
       trackProblemSent(step)
        try {
            _loading.value = true
            ordersController.reportProblem(
                order = step.base.delivery.main.referenceOrder,
                code = problemCode.value
            )
            // This event sits inside the try, so if it throws, the method returns false even
            // though the report was already sent.
            trackProblemDelivered(step, problemCode)
        } catch (err: Throwable) {
            // Rethrows when the calling coroutine is no longer active, so a cancelled call shows
            // no banner and does not return false. The finally block still resets loading.
            coroutineContext.ensureActive()
            err.banner()?.post()
            return false
        } finally {
            _loading.value = false
        }

        return true
    }

    private fun trackProblemSent(step: DomainStep) {

        val screenType = screenForStep(step) ?: return

        analytics.sendEventsForStep(step) {
            ClickReportAProblem25(
                order = it,
                screen = screenType
            )
        }
    }

    private fun trackProblemDelivered(step: DomainStep, problemCode: ProblemCode) {
        val screenType = screenForStep(step) ?: return
        analytics.sendEventsForStep(step) {
            ProblemReported26(
                order = it,
                problem = problemCode.value.toReportProblem(),
                screen = screenType
            )
        }
    }

    /**
     * Picks the analytics screen from the step's runtime type; for example, a PaymentStep gives
     * getOtherPayment. Any unlisted step gives null, which makes both tracking methods return
     * without sending anything.
     */
    fun screenForStep(step: DomainStep): ProblemDialogType? = when (step) {
        is GoingToPickupPointStep -> ProblemDialogType.goToPickUpPointProblem
        is ReceiveOrderStep -> ProblemDialogType.receivingOrder
        is GoingToCustomerStep -> ProblemDialogType.deliveringOrder
        is PaymentStep -> ProblemDialogType.getOtherPayment
        is AtCustomerStep -> ProblemDialogType.deliverConfirmation
        is QRCodeStep -> ProblemDialogType.qrCodeScan
        else -> null
    }

    fun confirmDialog(
        step: DomainStep,
        problem: ReportProblem
    ): PostProblemDesc? {
        // Each pair is a button label and its action. The lambdas capture step and run only when
        // the dialog invokes them with an Activity.
        val callSupervisors = LocalizedString.resource(R.string.call_supervisor) to { act: Activity -> callSupervisor(act, step) }
        val callClient = LocalizedString.resource(R.string.call_customer) to { act: Activity -> callClient(act, step) }

        // CUSTOMER_NOT_RESPONDING and CUSTOMER_REFUSED get a title only. The two address problems
        // get both a supervisor button and a customer button. The other listed codes get the
        // supervisor button, and any other value returns null.
        return when (problem) {
            ReportProblem.CUSTOMER_NOT_RESPONDING -> {
                PostProblemDesc(
                    title = LocalizedString.resource(R.string.waiting_customer_popup_title)
                )
            }

            ReportProblem.TERMINAL_PAYMENT -> {
                PostProblemDesc(
                    title = LocalizedString.resource(R.string.reboot_terminal),
                    confirm = callSupervisors
                )
            }
            ReportProblem.CAR_PROBLEM,
            ReportProblem.CANNOT_FIND_QR_CODE,
            ReportProblem.ORDER_MISSING,
            ReportProblem.RESTAURANT_CLOSED -> {
                PostProblemDesc(
                    title = LocalizedString.resource(R.string.recorded_call_super),
                    confirm = callSupervisors
                )
            }
            ReportProblem.MISSING_PRODUCT,
            ReportProblem.PRODUCTS_NOT_MATCH,
            ReportProblem.REFUSE_PAYMENT,
            ReportProblem.NO_CHANGE -> {
                PostProblemDesc(
                    title = LocalizedString.resource(R.string.problem_recorded),
                    confirm = callSupervisors
                )
            }
            ReportProblem.CUSTOMER_REFUSED -> {
                PostProblemDesc(title = LocalizedString.resource(R.string.recorded_wait_cancel))
            }

            ReportProblem.CAN_NOT_FIND_ADDRESS,
            ReportProblem.WRONG_ADDRESS -> {
                PostProblemDesc(
                    title = LocalizedString.resource(R.string.recorded_call_client),
                    confirm = callSupervisors,
                    additional = callClient
                )
            }
            else -> null
        }
    }

    /**
     * Returns at once because the work runs in viewModelScope, so it is cancelled when the
     * ViewModel is cleared rather than when the Activity closes.
     */
    private fun callSupervisor(activity: Activity, step: DomainStep) {
        // Loading stays true while the supervisor phone is fetched. Failures in analytics or in
        // dialing are swallowed, a failed fetch posts an error banner, and the loading flag is
        // still reset.
        viewModelScope.launch {
            try {
                _loading.value = true
                val phone = supervisorRepository.getSupervisorPhone()
                try {
                    analytics.post(
                      CallTheSupervisor(CallTheSupervisor.Screen.SCREEN_RECORDED_REQUEST)
                    )
                    activity.dialIntent(phone)
                } catch (err: Throwable) {
                    // dialing failures are ignored
                }
            } catch (err: Throwable) {
                err.banner()?.post()
            } finally {
                _loading.value = false
            }
        }
    }

    private fun callClient(activity: Activity, step: DomainStep) {
        // A blank or empty customer phone ends the action silently, with no event sent and no
        // dial.
        val phone = step.base.delivery.main.customer.phone.takeUnless { it.isBlank() } ?: return

        // The event carries the step number alongside the order supplied by sendEventsForStep.
        analytics.sendEventsForStep(step) {
            CallTheCustomer24(
                order = it,
                screen = CallTheCustomer24.OrderScreen.screen_recorded_request,
                orderNumber = step.base.stepNumber,
            )
        }
        activity.dialIntent(phone)
    }

    /**
     * title is always present. confirm and additional are optional pairs of a label and an action,
     * left null when a case offers no such action.
     */
    data class PostProblemDesc(
        val title: LocalizedString,
        val confirm: Pair<LocalizedString, (Activity) -> Unit>? = null,
        val additional: Pair<LocalizedString, (Activity) -> Unit>? = null
    )


}
