/*
 * Holds the selected date and the visible week's label, exposes the controller's history and the
 * selected day's entry from it, and forwards range changes and retries to the controller.
 */
package com.melnolio.delivery.ordershistory

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.melnolio.delivery.ordershistory.models.DayInfo
import com.melnolio.delivery.ordershistory.models.OrdersHistory
import com.melnolio.delivery.ordershistory.services.OrdersHistoryController
import com.melnolio.delivery.ui.text.LocalizedString

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

import org.joda.time.LocalDate

class OrdersHistoryViewModel(
    private val ordersHistoryController: OrdersHistoryController,
) : ViewModel() {
    private val _selectedDate = MutableStateFlow(LocalDate.now())
    val selectedDate: StateFlow<LocalDate> = _selectedDate.asStateFlow()

    val displayingDates: MutableState<LocalizedString> = mutableStateOf(LocalizedString.raw("..."))

    /**
     * dayInfos is a getter with no backing field, so it can be read here during construction
     * although it is declared below. WhileSubscribed(5_000) keeps the lookup running five seconds
     * after the last collector leaves.
     */
    val selectedDayInfo: StateFlow<DayInfo?> =
        combine(dayInfos, selectedDate) { days, date ->
            days[date]
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    val showCalendar = mutableStateOf(false)

    val dayInfos: StateFlow<OrdersHistory> get() = ordersHistoryController.dayInfos

    fun onRetryClick() {
        ordersHistoryController.forceRefresh()
    }

    fun selectDate(date: LocalDate) {
        _selectedDate.value = date
        // Picking any day while the history is in the Error state also retries the load.
        if (dayInfos.value is OrdersHistory.Error) {
            ordersHistoryController.forceRefresh()
        }
    }

    fun setDateRange(
        startDate: LocalDate,
        endDate: LocalDate,
    ) {
        // Throws IllegalArgumentException if the bounds are reversed.
        require(startDate <= endDate)
        displayingDates.value = getDisplayDates(startDate, endDate)
        // Clamps the selection into the new week: with the 12th selected, a range of the 3rd to
        // the 9th moves it to the 9th, and a range of the 15th to the 21st moves it to the 15th.
        _selectedDate.update {
            it.coerceIn(
                startDate,
                endDate,
            )
        }
        ordersHistoryController.changeDateRange(startDate..endDate)
    }
}
