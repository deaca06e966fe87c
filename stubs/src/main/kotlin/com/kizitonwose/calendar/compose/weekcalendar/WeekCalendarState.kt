// Plain stand-in for the week strip's state of the calendar library's compose module
// (com.kizitonwose.calendar, whose served 2.5.0 build fails on Compose 1.7). Only the members the app
// calls (ordershistory/OrdersHistoryScreen), over the core library's Week and WeekDay.
package com.kizitonwose.calendar.compose.weekcalendar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.kizitonwose.calendar.core.Week
import com.kizitonwose.calendar.core.WeekDay
import com.kizitonwose.calendar.core.WeekDayPosition
import com.kizitonwose.calendar.core.firstDayOfWeekFromLocale
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

/** The weeks from [startDate]'s to [endDate]'s, each starting on [firstDayOfWeek]; one list item a week. */
class WeekCalendarState(
    private val startDate: LocalDate,
    private val endDate: LocalDate,
    private val firstDayOfWeek: DayOfWeek,
    firstVisibleWeekDate: LocalDate,
) {
    private val firstWeekStart = startDate.with(TemporalAdjusters.previousOrSame(firstDayOfWeek))
    internal val weekCount = weeksTo(endDate) + 1
    internal val listState = LazyListState(indexOf(firstVisibleWeekDate))

    private fun weeksTo(date: LocalDate) =
        ChronoUnit.WEEKS.between(firstWeekStart, date.with(TemporalAdjusters.previousOrSame(firstDayOfWeek))).toInt()

    private fun indexOf(date: LocalDate) = weeksTo(date).coerceIn(0, weekCount - 1)

    internal fun weekAt(index: Int): Week = Week((0L until 7L).map { offset ->
        val date = firstWeekStart.plusWeeks(index.toLong()).plusDays(offset)
        val position = when {
            date < startDate -> WeekDayPosition.InDate
            date > endDate -> WeekDayPosition.OutDate
            else -> WeekDayPosition.RangeDate
        }
        WeekDay(date, position)
    })

    /** The week at the row's start; read from the scroll state, so composition and effects follow it. */
    val firstVisibleWeek: Week get() = weekAt(listState.firstVisibleItemIndex)

    val isScrollInProgress: Boolean get() = listState.isScrollInProgress

    suspend fun animateScrollToWeek(date: LocalDate) = listState.animateScrollToItem(indexOf(date))
}

/** Opens on the week of today (kept within the range); weeks start on the locale's first day. */
@Composable
fun rememberWeekCalendarState(startDate: LocalDate, endDate: LocalDate): WeekCalendarState =
    remember(startDate, endDate) {
        WeekCalendarState(startDate, endDate, firstDayOfWeekFromLocale(), LocalDate.now())
    }
