/*
 * Turns courier state into screen state and runs shift actions behind a loader. The init collector
 * copies every courierStateProvider emission into _uiState. Each shift action sets Loading, calls
 * ShiftsController in viewModelScope, posts a banner on failure, and when it finishes swaps
 * Loading back for the latest courier state. Because the collector and the actions both write the
 * same flow, a courier update that arrives mid-action replaces the loader early, and hideLoader
 * then leaves that state in place.
 */
package com.melnolio.delivery.ui.order

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.data.UserIdRepository
import com.melnolio.delivery.data.userIdOrNull
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.shifts.analytics.ShiftEvent
import com.melnolio.delivery.shifts.services.ShiftsController
import com.melnolio.delivery.orders.extensions.banner
import com.melnolio.delivery.orders.services.OrdersController
import com.melnolio.delivery.shifts.data.CourierSelfiePhotoWork
import com.melnolio.delivery.shifts.services.currentShift
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OrderViewModel(
    private val courierStateProvider: CourierStateProvider,
    private val userIdRepository: UserIdRepository,
    private val applicationContext: Context,
    private val analytics: Analytics,
    private val shiftsController: ShiftsController,
    private val ordersController: OrdersController,
) : ViewModel() {

    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * The collection lives as long as viewModelScope, so the mapping stops when the ViewModel is
     * cleared.
     */
    init {
        courierStateProvider.state.onEach { state ->
            _uiState.value = state.toUiState()
        }.launchIn(viewModelScope)
    }

    private fun showLoader() {
        _uiState.value = UiState.Loading
    }

    // Replaces the loader with the current order state; any other state is kept.
    private fun hideLoader() {
        // update applies the check and the write together, so a courier emission racing with this
        // call is not overwritten by a stale read.
        _uiState.update { state ->
            if (state == UiState.Loading) courierStateProvider.state.value.toUiState() else state
        }
    }

    fun refresh() {
        // Only an Error turns into Loading, and other states stay visible during the refresh; the
        // new state can only come through courierStateProvider, since this method writes nothing
        // else.
        _uiState.update { state ->
            if (state is UiState.Error) UiState.Loading else state
        }
        ordersController.refresh()
    }

    fun startNextShift(image: ImageData) {
        // Returns silently, without showing the loader, when there is no current shift or no user
        // id.
        val shift = shiftsController.currentShift ?: return
        val userId = userIdRepository.userIdOrNull() ?: return

        showLoader()
        viewModelScope.launch {
            try {
                shiftsController.startNextShift()
                // Runs only if startNextShift did not throw, and it uses the shift id read before
                // starting, not the id of the shift just started.
                CourierSelfiePhotoWork.post(
                    context = applicationContext,
                    userId = userId,
                    shiftId = shift.id,
                    imageData = image
                )
            } catch (throwable: Throwable) {
                // banner() may return null, and then the failure is dropped without any message.
                throwable.banner()?.post()
            } finally {
                hideLoader()
            }
        }
    }

    fun startShiftBreak() {
        showLoader()
        viewModelScope.launch {
            try {
                shiftsController.startShiftBreak()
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
