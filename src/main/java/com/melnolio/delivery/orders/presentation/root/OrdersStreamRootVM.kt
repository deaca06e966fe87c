/*
 * Exposes order-stream state from two providers. Active and queued states pass straight through,
 * while the syncing, loading and merchant-comment flows are derived. The init block starts two
 * collectors in viewModelScope that run until the ViewModel is cleared. One turns successive main
 * states into the step whose merchant comment changed. The other mirrors both pending flags into
 * loading.
 */
package com.melnolio.delivery.orders.presentation.root

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.network.HealthStatusObserver
import com.melnolio.delivery.orders.data.OfflineOrdersRepository
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.generic.StepWithMerchantComment
import com.melnolio.delivery.orders.models.steps.id
import com.melnolio.delivery.orders.state_provider.AdditionalStateProvider
import com.melnolio.delivery.orders.state_provider.MainStateProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Adapts a commit function that takes a config so it takes a bare step, which means each call
 * carries no condition or after-conditions hooks.
 */
fun (suspend (StepCommitConfig) -> Unit).asSimple(): suspend (DomainStep) -> Unit = { step ->
    this.invoke(StepCommitConfig(step))
}

/**
 * Lists the steps that carry merchant comments, in provider order. A single-delivery state yields
 * zero or one item, and empty or initial states yield none.
 */
internal val MainStateProvider.MainState.stepsWithMerchantComments: List<StepWithMerchantComment>
    get() = when (this) {
        is MainStateProvider.MainState.Empty -> emptyList()
        is MainStateProvider.MainState.Initial -> emptyList()
        is MainStateProvider.MainState.WorkingOnSingleDelivery -> (step as? StepWithMerchantComment)?.let { listOf(it) }
            ?: emptyList()

        is MainStateProvider.MainState.WorkingOnMultipleDeliveries -> {
            steps.filterIsInstance<StepWithMerchantComment>()
        }
    }

class OrdersStreamRootVM(
    private val mainProvider: MainStateProvider,
    private val additionalProvider: AdditionalStateProvider,
    healthStatusObserver: HealthStatusObserver,
    offlineOrdersRepository: OfflineOrdersRepository,
) : ViewModel() {
    /**
     * True only while the offline queue is non-empty and the network reports online. It starts
     * false and keeps upstream collection alive for five seconds after the last subscriber leaves.
     */
    val syncInProgress =
        offlineOrdersRepository.isEmpty.combine(
            healthStatusObserver.isOnline,
        ) { isOfflineQueueEmpty, isOnline ->
            !isOfflineQueueEmpty && isOnline
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    private val _loading = MutableStateFlow(false)
    val loading get() = _loading.asStateFlow()

    val active get() = mainProvider.state
    val inQueue get() = additionalProvider.state

    /**
     * Scan accumulator holding the previous emission's steps and the step found changed in the
     * latest one.
     */
    private data class DiffCalc(
        val steps: List<StepWithMerchantComment> = listOf(),
        val updatedComment: StepWithMerchantComment? = null,
    )

    /**
     * Holds the latest step whose comment changed, or null once a later state shows no change.
     */
    val merchantCommentUpdatedFor = MutableStateFlow<StepWithMerchantComment?>(null)

    init {
        viewModelScope.launch {
            // Scan first emits the empty DiffCalc, so the first state is compared against nothing.
            // Only ids present in both lists can match, so new steps never count. For example, a
            // previous A:"x" and a current A:"y", B:"z" give A; a following unchanged state gives
            // null, which distinctUntilChanged passes, resetting the flow.
            mainProvider.state.map { it.mainState.stepsWithMerchantComments }
                // Picks the first step whose merchant comment differs from the previous emission
                .scan(DiffCalc()) { prevDiffCalc, currSteps ->
                    val newStepIndex = currSteps.indexOfFirst { newStep ->
                        prevDiffCalc.steps.any { oldStep ->
                            oldStep.id == newStep.id &&
                                    oldStep.merchantComment != newStep.merchantComment
                        }
                    }

                    prevDiffCalc.copy(
                        steps = currSteps,
                        updatedComment = if (newStepIndex >= 0) currSteps[newStepIndex] else null
                    )
                }
                .map { it.updatedComment }
                .distinctUntilChanged { old, new ->
                    old?.id == new?.id && old?.merchantComment == new?.merchantComment
                }
                .collect(merchantCommentUpdatedFor)
        }

        /**
         * Loading is true only when both providers are pending at the same time.
         */
        viewModelScope.launch {
            mainProvider.isPending.combine(additionalProvider.isPending) { main, aux ->
                main && aux
            }.collect(_loading)
        }
    }
}
