/*
 * Turns the order stream from StreamService into one State that pairs a main state with an
 * optional urgent state. Construction starts two coroutines. One maps each chunk through makeState
 * into _state, and the other copies the service's pending flag into _isPending. Both run on
 * Dispatchers.Default under a SupervisorJob, so a failure in one does not cancel the other. reset
 * is passed straight to the service.
 */
package com.melnolio.delivery.orders.state_provider

import com.melnolio.delivery.orders.models.orders_stream.StreamChunk
import com.melnolio.delivery.orders.models.steps.AcceptOrderStep
import com.melnolio.delivery.orders.models.steps.AcceptRefundStep
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.orders.models.steps.PaymentStep
import com.melnolio.delivery.orders.models.steps.generic.ProblemStep
import com.melnolio.delivery.orders.models.steps.getReferenceOrders
import com.melnolio.delivery.orders.services.StreamService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

class MainStateProvider(
    private val streamService: StreamService
) : StateProvider<MainStateProvider.State>, CoroutineScope by CoroutineScope(Dispatchers.Default + SupervisorJob()) {

    /**
     * The fields are mutable so makeState can fill them in one at a time before returning; the
     * default is Initial with no urgent state.
     */
    data class State(
        var mainState: MainState = MainState.Initial,
        var urgentState: UrgentState = UrgentState.None
    )

    private val _state = MutableStateFlow(State())
    private val _isPending = MutableStateFlow(false)
    override val state: StateFlow<State>
        get() = _state.asStateFlow()
    override val isPending: StateFlow<Boolean>
        get() = _isPending.asStateFlow()

    sealed interface MainState {

        data object Initial : MainState
        data object Empty : MainState
        class WorkingOnSingleDelivery(val step: DomainStep) : MainState
        class WorkingOnMultipleDeliveries(val steps: List<DomainStep>) : MainState

    }

    sealed interface UrgentState {

        data object None : UrgentState
        class AcceptingOrders(val step: AcceptOrderStep) : UrgentState
        class AcceptingRefund(val step: AcceptRefundStep) : UrgentState

    }

    init {
        launch {
            // MutableStateFlow is itself a FlowCollector, so each mapped State is written straight
            // into _state.
            streamService.stream
                .map { makeState(it) }
                .collect(_state)
        }
        launch {
            streamService.isPending()
                .collect(_isPending)
        }
    }

    override fun reset() {
        streamService.reset()
    }

    companion object {

        /**
         * Chooses the state by priority. A refund step always becomes urgent, and an accept-order
         * step becomes urgent only when other steps remain beside it. After that, the first
         * problem, payment, accept-order or going-to-pickup step becomes the single main step; any
         * other steps show as one or many deliveries. For example, with [AcceptRefund,
         * AcceptOrder] the refund becomes urgent and one step remains, so the accept-order step
         * becomes the single main step.
         */
        fun makeState(streamChunk: StreamChunk): State {

            if (streamChunk.isEmpty) return State(MainState.Empty)

            val steps = streamChunk.steps.toMutableList()
            val state = State()

            steps.filterIsInstance<AcceptRefundStep>().firstOrNull()?.also {
                state.urgentState = UrgentState.AcceptingRefund(it)
            }
            // Removing refund steps keeps them out of the size check below and out of the main
            // step.
            steps.removeAll { it is AcceptRefundStep }

            // When only one step remains, an accept-order step stays in the list and is picked as
            // the main step further down.
            if (steps.size > 1) {
                steps.filterIsInstance<AcceptOrderStep>().firstOrNull()?.also {
                    state.urgentState = UrgentState.AcceptingOrders(it)
                }
                steps.removeAll { it is AcceptOrderStep }
            }

            steps.filterIsInstance<ProblemStep>().firstOrNull()?.also {
                state.mainState = MainState.WorkingOnSingleDelivery(it)
                return state
            }

            steps.filterIsInstance<PaymentStep>().firstOrNull()?.also {
                state.mainState = MainState.WorkingOnSingleDelivery(it)
                return state
            }

            steps.filterIsInstance<AcceptOrderStep>().firstOrNull()?.also {
                state.mainState = MainState.WorkingOnSingleDelivery(it)
                return state
            }

            steps.filterIsInstance<GoingToPickupPointStep>().firstOrNull()?.also {
                state.mainState = MainState.WorkingOnSingleDelivery(it)
                return state
            }

            if (steps.isNotEmpty()) {

                // A single step that belongs to an order group is still shown as multiple deliveries
                val isGroup = steps
                    .firstOrNull()?.base?.getReferenceOrders()?.firstOrNull()?.groupId != null

                if (steps.size == 1 && !isGroup) {
                    state.mainState = MainState.WorkingOnSingleDelivery(steps[0])
                    return state
                } else {
                    state.mainState = MainState.WorkingOnMultipleDeliveries(steps)
                    return state
                }

            }

            // This is reached only when the urgent-step removals left no steps.
            state.mainState = MainState.Empty

            return state

        }

    }

}
