/*
 * Builds the root state for the orders stream. It forwards the main and additional providers'
 * states and derives a sync flag from queued offline orders plus connectivity. It also merges both
 * providers' pending flags into a loading flag and watches the main state for steps whose merchant
 * comment changed between emissions. Both init collectors run in viewModelScope and end when the
 * ViewModel is cleared.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.network.HealthStatusObserver
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.generic.StepWithMerchantComment
import com.melnolio.delivery.ui._new.orders_stream.models.steps.id
import com.melnolio.delivery.ui._new.orders_stream.state_provider.AdditionalStateProvider
import com.melnolio.delivery.ui._new.orders_stream.state_provider.MainStateProvider
import com.melnolio.delivery.ui._new.orders_stream.state_provider.MainStateProvider.MainState
import com.melnolio.repo.OfflineOrdersRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn

// Adapts a config-based commit to one that takes only the step, using default config values.
fun (suspend (StepCommitConfig) -> Unit).asSimple(): suspend (DomainStep) -> Unit = { step ->
    invoke(StepCommitConfig(step))
}

/**
 * Empty and Initial give nothing, and a single delivery gives a one-element list only when its
 * step carries a merchant comment.
 */
private fun MainState.getStepsWithMerchantComments(): List<StepWithMerchantComment> =
    when (this) {
        is MainState.Empty -> listOf()
        is MainState.Initial -> listOf()
        is MainState.WorkingOnMultipleDeliveries -> steps.filterIsInstance<StepWithMerchantComment>()
        is MainState.WorkingOnSingleDelivery -> (step as? StepWithMerchantComment)?.let { listOf(it) }
            ?: listOf()
    }

class OrdersStreamRootVM(
    private val mainProvider: MainStateProvider,
    private val additionalProvider: AdditionalStateProvider,
    healthStatusObserver: HealthStatusObserver,
    offlineOrdersRepository: OfflineOrdersRepository,

    ) : ViewModel() {

    /**
     * True only while offline orders are queued and the device is online. It starts as false and
     * stops upstream five seconds after the last subscriber leaves.
     */
    val syncInProgress = combine(
        offlineOrdersRepository.isEmpty(),
        healthStatusObserver.isOnline(),
    ) { isEmpty, isOnline ->
        !isEmpty && isOnline
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        false
    )

    val active: StateFlow<MainStateProvider.State>
        get() = mainProvider.state

    val inQueue: StateFlow<List<DomainStep>>
        get() = additionalProvider.state

    val merchantCommentUpdatedFor = MutableStateFlow<StepWithMerchantComment?>(null)

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean>
        get() = _loading.asStateFlow()

    init {
        viewModelScope.launch {
            mainProvider.state
                .map { it.mainState }
                .map { state ->
                    state.getStepsWithMerchantComments()
                }
                .scan(DiffCalc()) { prevDiffCalc, currSteps ->
                    val updatedComment = currSteps.indexOfFirst { newStep ->
                        prevDiffCalc.steps.any {
                            // A step counts as updated only if the previous list had the same id
                            // with a different comment, so new and removed steps are never
                            // reported. If steps A and B both changed, only A, the first in
                            // current order, is taken.
                            it.id == newStep.id && it.merchantComment != newStep.merchantComment
                        }
                    }.takeIf { it >= 0 }?.let { currSteps[it] }
                    // Keeps the current list for the next comparison. Since scan first emits its
                    // empty seed, the stream starts with null and returns to null once nothing
                    // changed.
                    DiffCalc(currSteps, updatedComment)
                }
                .map { it.updatedComment }
                .distinctUntilChanged { old, new -> old?.id == new?.id && old?.merchantComment == new?.merchantComment }
                .collect(merchantCommentUpdatedFor)
        }

        viewModelScope.launch {
            // Loading is true only while both providers are pending at once.
            mainProvider.isPending().combine(additionalProvider.isPending()) { mainPending, additionalPending ->
                mainPending && additionalPending
            }.collect(_loading)
        }
    }

    /**
     * Carries the previous step list between scan iterations alongside the changed step found in
     * it.
     */
    private data class DiffCalc(
        val steps: List<StepWithMerchantComment> = emptyList(),
        val updatedComment: StepWithMerchantComment? = null
    )
}
