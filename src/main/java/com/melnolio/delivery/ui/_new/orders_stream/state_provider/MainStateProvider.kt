/*
 * Turns each chunk from the stream service into a UI state with a main part and an urgent part,
 * published as a StateFlow. A coroutine started at construction passes every chunk through
 * makeState and writes the result into the mutable flow, so each emission replaces the whole
 * state. makeState first moves refund steps, and order-acceptance steps when other steps exist,
 * into the urgent slot. It then picks the main display by a fixed priority of step kinds.
 */
package com.melnolio.delivery.ui._new.orders_stream.state_provider

import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.StreamChunk
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptOrderStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptRefundStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.PaymentStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.generic.ProblemStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.getReferenceOrders
import com.melnolio.delivery.ui._new.orders_stream.service.StreamService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class MainStateProvider(
    private val streamService: StreamService
) : StateProvider<MainStateProvider.State>, CoroutineScope by CoroutineScope(Dispatchers.Default + SupervisorJob()) {

    private val _state = MutableStateFlow(State())
    override val state: StateFlow<State>
        get() = _state.asStateFlow()

    private val _isPending = MutableStateFlow(false)
    override val isPending: StateFlow<Boolean>
        get() = _isPending.asStateFlow()

    init {
        // The collection runs as long as the scope does, so the state keeps following the stream.
        launch {
            streamService.stream
                .map { makeState(it) }
                .collect(_state)
        }
    }

    companion object {
        fun makeState(streamChunk: StreamChunk): State {
            // An empty chunk gives Empty with no urgent state, not Initial, which is kept for
            // before the first chunk.
            if (streamChunk.isEmpty()) return State(MainState.Empty)
            val steps = streamChunk.steps.toMutableList()
            val state = State()

            (steps.firstOrNull { it is AcceptRefundStep } as? AcceptRefundStep)?.also {
                // Only the first refund step becomes urgent, and all refund steps are then removed
                // so none can become the main state.
                state.urgentState = UrgentState.AcceptingRefund(it)
            }

            steps.removeAll { it is AcceptRefundStep }

            // Order acceptance is urgent only when other steps remain. For example, [AcceptOrder,
            // Payment] gives urgent AcceptingOrders and main Payment, while a lone AcceptOrder
            // falls through to the main checks below.
            if (steps.size > 1) {
                steps.firstOrNull { it is AcceptOrderStep }?.also {
                    state.urgentState = UrgentState.AcceptingOrders(it as AcceptOrderStep)
                }

                steps.removeAll { it is AcceptOrderStep }
            }

            // The priority is problem, then payment, then accepting an order, then going to the
            // pickup point, and the first match returns at once. For example, [GoingToPickupPoint,
            // Problem] shows the problem.
            steps.firstOrNull { it is ProblemStep }?.also {
                state.mainState = MainState.WorkingOnSingleDelivery(it)

                return@makeState state
            }

            steps.firstOrNull { it is PaymentStep }?.also {
                state.mainState = MainState.WorkingOnSingleDelivery(it)

                return@makeState state
            }

            steps.firstOrNull { it is AcceptOrderStep }?.also {
                state.mainState = MainState.WorkingOnSingleDelivery(it)

                return@makeState state
            }

            steps.firstOrNull { it is GoingToPickupPointStep }?.also {
                state.mainState = MainState.WorkingOnSingleDelivery(it)

                return@makeState state
            }

            // Only steps of none of the four kinds above reach this point.
            steps.takeIf { it.isNotEmpty() }?.also {
                // A lone step that belongs to an order group is still shown as multiple deliveries
                val isGrouped = steps.firstOrNull()?.base?.getReferenceOrders()?.firstOrNull()?.groupId != null

                when (steps.size) {
                    1 -> {
                        when (isGrouped) {
                            true -> {
                                state.mainState = MainState.WorkingOnMultipleDeliveries(steps)
                            }

                            false -> {
                                state.mainState = MainState.WorkingOnSingleDelivery(steps[0])
                            }
                        }
                    }

                    else -> {
                        // Two or more remaining steps are always shown as multiple deliveries.
                        state.mainState = MainState.WorkingOnMultipleDeliveries(steps)
                    }
                }

                return@makeState state
            }

            // This is reached when nothing is left, for example a chunk of only refund steps,
            // which gives main Empty plus urgent AcceptingRefund.
            state.mainState = MainState.Empty

            return state
        }
    }

    /**
     * The fields are var so makeState can fill them in step by step.
     */
    data class State(
        var mainState: MainState = MainState.Initial,
        var urgentState: UrgentState = UrgentState.None
    )

    sealed interface UrgentState {
        data object None : UrgentState
        class AcceptingRefund(val step: AcceptRefundStep) : UrgentState
        class AcceptingOrders(val step: AcceptOrderStep) : UrgentState
    }

    sealed interface MainState {
        data object Empty : MainState
        data object Initial : MainState
        class WorkingOnSingleDelivery(val step: DomainStep) : MainState
        class WorkingOnMultipleDeliveries(val steps: List<DomainStep>) : MainState
    }

    /**
     * This only forwards to the stream service, and the state changes only through what the stream
     * emits next.
     */
    override fun reset() {
        streamService.reset()
    }
}
