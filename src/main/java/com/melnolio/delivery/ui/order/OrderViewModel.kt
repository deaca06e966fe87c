package com.melnolio.delivery.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.auth.UserIdRepository
import com.melnolio.delivery.auth.userIdOrNull
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.services.LocalOrderNotificationGenerator
import com.melnolio.delivery.shifts.analytics.ShiftEvent
import com.melnolio.delivery.shifts.services.ShiftsController
import com.melnolio.delivery.shifts.services.getCurrentShift
import com.melnolio.delivery.ui._new.extensions.banner
import com.melnolio.delivery.work.CourierSelfiePhotoWork
import com.melnolio.repo.OrderService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import scopes.order.OrderScope

class OrderViewModel(
    private val orderScope: OrderScope,
    private val userIdRepository: UserIdRepository,
    private val workManager: WorkManager,
    private val analytics: Analytics,
    private val shiftsController: ShiftsController,
) : ViewModel() {

    private val localOrderNotificationGenerator = LocalOrderNotificationGenerator(viewModelScope)

    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()
    val orderService: OrderService
        get() = orderScope.orderService

    init {
        // Each order state emission overwrites the UI state, so it can replace a Loading or Error
        // set here before the action finishes.
        orderScope.stateFlow.onEach { state ->
            _uiState.value = state.toUiState()
        }.launchIn(viewModelScope)

        // Runs on every emission but passes orderService, not the emitted state.
        orderScope.stateFlow.onEach {
            localOrderNotificationGenerator.handle(orderService)
        }.launchIn(viewModelScope)
    }

    private fun showLoader() {
        _uiState.value = UiState.Loading
    }

    // Replaces the loader with the current order state; any other state is kept.
    private fun hideLoader() {
        _uiState.update { state ->
            val newState = if (state == UiState.Loading) orderScope.stateFlow.value.toUiState() else state
            newState
        }
    }

    fun refresh() {
        // Only an error is swapped for the loader; content stays visible while the refresh runs.
        _uiState.update { state ->
            if (state is UiState.Error) UiState.Loading else state
        }
        orderScope.refresh()
    }

    override fun onCleared() {
        super.onCleared()

        localOrderNotificationGenerator.onDestroy()
    }

    fun startNextShift(image: ImageData) {
        // Without a current shift or user id this returns before the loader is shown, so nothing
        // is left spinning.
        val shift = getCurrentShift(shiftsController) ?: return
        val userId = userIdRepository.userIdOrNull() ?: return

        showLoader()
        viewModelScope.launch {
            try {
                shiftsController.startNextShift()
                // The selfie is queued only after the shift starts; if startNextShift throws, no
                // upload is posted.
                CourierSelfiePhotoWork.post(
                    workManager = workManager,
                    userId = userId,
                    shiftId = shift.id,
                    photo = image
                )
            } catch (throwable: Throwable) {
                throwable.banner()?.post()
            } finally {
                // Runs on success, failure and cancellation; the loader is cleared only if no
                // newer state has replaced it.
                hideLoader()
            }
        }
    }

    fun startShiftBreak() {
        showLoader()
        viewModelScope.launch {
            try {
                shiftsController.startShiftBreak()
                // true marks the break start; finishShiftBreak posts false.
                analytics.post(ShiftEvent.RestingStarted(true))
            } catch (throwable: Throwable) {
                throwable.banner()?.post()
            } finally {
                hideLoader()
            }
        }
    }

    fun finishShiftBreak() {
        showLoader()
        viewModelScope.launch {
            try {
                shiftsController.finishShiftBreak()
                analytics.post(ShiftEvent.RestingStarted(false))
            } catch (throwable: Throwable) {
                throwable.banner()?.post()
            } finally {
                hideLoader()
            }
        }
    }
}
