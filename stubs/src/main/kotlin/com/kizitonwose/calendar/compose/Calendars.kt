// Plain stand-in for the two calendar views of the calendar library's compose module
// (com.kizitonwose.calendar, whose served 2.5.0 build fails on Compose 1.7). Only the members the app
// calls (ordershistory/OrdersHistoryScreen, presentation/views/CalendarView): rows of whole weeks or
// months that snap, built on Compose foundation.
package com.kizitonwose.calendar.compose

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.WeekDay

/** One week a page, [contentPadding] inside each page, the seven days in equal columns. */
@Composable
fun WeekCalendar(
    state: WeekCalendarState,
    dayContent: @Composable BoxScope.(WeekDay) -> Unit,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
) {
    LazyRow(modifier, state.listState, flingBehavior = rememberSnapFlingBehavior(state.listState)) {
        items(state.weekCount) { index ->
            Row(Modifier.fillParentMaxWidth().padding(contentPadding)) {
                state.weekAt(index).days.forEach { day -> Box(Modifier.weight(1f)) { dayContent(day) } }
            }
        }
    }
}

/** One month a page: [monthHeader] above the month's rows of seven equal day cells. */
@Composable
fun HorizontalCalendar(
    state: CalendarState,
    dayContent: @Composable BoxScope.(CalendarDay) -> Unit,
    monthHeader: @Composable ColumnScope.(CalendarMonth) -> Unit,
    modifier: Modifier = Modifier,
) {
    LazyRow(modifier, state.listState, flingBehavior = rememberSnapFlingBehavior(state.listState)) {
        items(state.monthCount) { index ->
            val month = state.monthAt(index)
            Column(Modifier.fillParentMaxWidth()) {
                monthHeader(month)
                month.weekDays.forEach { week ->
                    Row(Modifier.fillMaxWidth()) { week.forEach { day -> Box(Modifier.weight(1f)) { dayContent(day) } } }
                }
            }
        }
    }
}
