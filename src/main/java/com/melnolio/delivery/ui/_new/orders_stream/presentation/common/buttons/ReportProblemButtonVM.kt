/*
 * Backs a report-problem button for order steps: it sends the chosen problem code for the step's
 * order through the order scope and reports analytics before and after the send. It also maps each
 * step type to a problem dialog type, and maps each reported problem to follow-up text with
 * optional call actions. A single loading flag is shared by the problem send and by the supervisor
 * call. Both can run at once, so whichever finishes first clears the flag. The context for string
 * lookups is fetched from Koin on each use instead of being stored.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.services.analyticsService.AnalyticsService
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.CallSupervisorEvent
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.CallCustomerEvent
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ClickReportProblemEvent
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ProblemReportedEvent
import com.melnolio.delivery.ui._new.extensions.link
import com.melnolio.delivery.ui._new.extensions.sendEventsForStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AtCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.PaymentStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.Problem
import com.melnolio.delivery.ui._new.orders_stream.models.steps.ReceiveOrderStep
import com.melnolio.delivery.ui.order.OrderProblemResult
import com.melnolio.delivery.ui.order.ProblemDialogType
import com.melnolio.delivery.ui.order.ReportProblem
import com.melnolio.delivery.ui.order.toReportProblem
import com.melnolio.delivery.utils.callIntent
import com.melnolio.repo.OrdersRepository
import com.melnolio.repo.ShiftsRepository
import com.melnolio.repo.models.ProblemCode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import scopes.order.OrderScope

class ReportProblemButtonVM(
    private val ordersRepository: OrdersRepository,
    private val analytics: AnalyticsService,
    private val ordersScope: OrderScope,
    private val shiftsRepository: ShiftsRepository
) : ViewModel(),
    KoinComponent {

    /**
     * Backing state for `loading`. Only `reportProblem` and `callSupervisor` write it, and they
     * set it to true only around network work.
     */
    private val _loading = MutableStateFlow(false)

    /**
     * Resolved from Koin on every call, so the ViewModel never holds a Context field of its own.
     */
    private fun getContext(): Context = get()

    val loading: StateFlow<Boolean>
        get() = _loading.asStateFlow()

    /**
     * Returns false at once when the problem has no code: no event is sent and no request is made.
     * Otherwise the click event is tracked first, so it is sent even when the request then fails.
     * True means the request completed and the delivered event was posted without throwing.
     */
    suspend fun reportProblem(step: DomainStep, problem: Problem): Boolean {
        val problemCode = problem.problemCode ?: return false
        trackProblemSent(step)

        // A failure of the request itself clears the loading flag and returns false before any
        // delivered event is tracked.
        try {
            _loading.value = true
            ordersScope.orderProblem(
                step.base.delivery.main.referenceOrder,
                problemCode.value
            )
        } catch (e: Throwable) {
            _loading.value = false
            return false
        }

        // This is a separate try, so the order was already reported even when the analytics call
        // throws here. In that case the caller still gets false, even though the report went
        // through.
        return try {
            trackProblemDelivered(step, problemCode)
            _loading.value = false
            true
        } catch (e: Throwable) {
            _loading.value = false
            false
        }
    }

    /**
     * Any step type not listed gives null. Both tracking methods treat null as "don't track", so
     * such steps report problems without analytics.
     */
    fun screenForStep(step: DomainStep): ProblemDialogType? {
        return when (step) {
            is GoingToPickupPointStep -> ProblemDialogType.goToPickUpPointProblem
            is ReceiveOrderStep -> ProblemDialogType.receivingOrder
            is GoingToCustomerStep -> ProblemDialogType.deliveringOrder
            is PaymentStep -> ProblemDialogType.getOtherPayment
            is AtCustomerStep -> ProblemDialogType.deliverConfirmation
            is QRCodeStep -> ProblemDialogType.qrCodeScan
            else -> null
        }
    }

    /**
     * Chooses the text to show after a report, and the buttons with it. Address problems get two
     * actions: a confirm action that calls the supervisor, and an additional one that calls the
     * customer. Waiting or refusing customers get a title only. Any other ReportProblem value
     * gives null.
     */
    fun confirmDialog(step: DomainStep, problem: ReportProblem): PostProblemDesc? =
        when (problem) {
            ReportProblem.CAN_NOT_FIND_ADDRESS,
            ReportProblem.WRONG_ADDRESS -> {
                PostProblemDesc(
                    getContext().getString(R.string.recorded_call_client),
                    getContext().getString(R.string.call_supervisor) to { activity: Activity ->
                        callSupervisor(activity, step)
                    },
                    getContext().getString(R.string.call_customer) to { activity: Activity ->
                        callClient(activity, step)
                    }
                )
            }

            // These cases, terminal payment and the payment or product cases below all offer only
            // the supervisor call. They differ only in the title text.
            ReportProblem.ORDER_MISSING,
            ReportProblem.CAR_PROBLEM,
            ReportProblem.RESTAURANT_CLOSED,
            ReportProblem.CANNOT_FIND_QR_CODE -> {
                PostProblemDesc(
                    getContext().getString(R.string.recorded_call_super),
                    getContext().getString(R.string.call_supervisor) to { activity: Activity ->
                        callSupervisor(activity, step)
                    },
                )
            }

            ReportProblem.TERMINAL_PAYMENT -> {
                PostProblemDesc(
                    getContext().getString(R.string.reboot_terminal),
                    getContext().getString(R.string.call_supervisor) to { activity: Activity ->
                        callSupervisor(activity, step)
                    },
                )
            }

            ReportProblem.CUSTOMER_NOT_RESPONDING -> {
                PostProblemDesc(
                    getContext().getString(R.string.waiting_customer_popup_title)
                )
            }

            ReportProblem.CUSTOMER_REFUSED -> {
                PostProblemDesc(
                    getContext().getString(R.string.recorded_wait_cancel)
                )
            }

            ReportProblem.NO_CHANGE,
            ReportProblem.REFUSE_PAYMENT,
            ReportProblem.PRODUCTS_NOT_MATCH,
            ReportProblem.MISSING_PRODUCT -> {
                PostProblemDesc(
                    getContext().getString(R.string.problem_recorded),
                    getContext().getString(R.string.call_supervisor) to { activity: Activity ->
                        callSupervisor(activity, step)
                    },
                )
            }

            else -> null
        }

    /**
     * Runs in `viewModelScope`, so the launched work is cancelled when the ViewModel is cleared.
     * If the supervisor lookup throws, no event is posted and no call is made. Errors from the
     * event or the dial are swallowed separately, and loading is cleared in either case.
     */
    private fun callSupervisor(activity: Activity, step: DomainStep) {
        viewModelScope.launch {
            try {
                _loading.value = true
                val supervisor = shiftsRepository.supervisor()
                try {
                    analytics.post(
                        CallSupervisorEvent(CallSupervisorEvent.CallSupervisorScreen.screen_recorded_request)
                    )
                    activity.callIntent(supervisor)
                } catch (_: Throwable) {
                }
            } catch (_: Throwable) {
            }
            _loading.value = false
        }
    }

    /**
     * Works synchronously. A blank phone number is turned into null, so the method returns before
     * either the analytics event or the dial.
     */
    private fun callClient(activity: Activity, step: DomainStep) {
        val phone = step.base.delivery.main.customer.phone.ifBlank { null } ?: return
        analytics.sendEventsForStep(
            step.link(ordersRepository)
        ) {
            CallCustomerEvent(
                it,
                this,
                CallCustomerEvent.OrderScreen.screen_recorded_request
            )
        }
        activity.callIntent(phone)
    }

    /**
     * Sends the click event under the step's screen name. Steps without a screen are silently
     * skipped.
     */
    private fun trackProblemSent(step: DomainStep) {
        val screen = screenForStep(step) ?: return

        analytics.sendEventsForStep(
            step.link(ordersRepository)
        ) {
            ClickReportProblemEvent(
                screen.screenName,
                it,
                this
            )
        }
    }

    /**
     * Rebuilds a ReportProblem from the code's raw value for the result event. It uses the same
     * screen lookup as the click event, so both events are sent, or neither is.
     */
    private fun trackProblemDelivered(step: DomainStep, problemCode: ProblemCode) {
        val screen = screenForStep(step) ?: return

        analytics.sendEventsForStep(
            step.link(ordersRepository)
        ) {
            ProblemReportedEvent(
                OrderProblemResult(
                    it,
                    problemCode.value.toReportProblem(),
                    screen.screenName,
                    this
                )
            )
        }
    }

    /**
     * Title plus up to two labelled actions. Each action takes the Activity as a parameter at
     * click time, so the lambda built in `confirmDialog` captures only the step and this
     * ViewModel.
     */
    data class PostProblemDesc(
        val title: String,
        val confirm: Pair<String, (Activity) -> Unit>? = null,
        val additional: Pair<String, (Activity) -> Unit>? = null
    )
}
