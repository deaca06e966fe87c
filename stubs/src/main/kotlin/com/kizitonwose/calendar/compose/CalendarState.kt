// Plain stand-in for the month calendar's state of the calendar library's compose module
// (com.kizitonwose.calendar, whose served 2.5.0 build fails on Compose 1.7). Only the members the app
// calls (ordershistory/presentation/views/CalendarView), over the core library's CalendarMonth and CalendarDay.
package com.kizitonwose.calendar.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.core.OutDateStyle
import com.kizitonwose.calendar.core.firstDayOfWeekFromLocale
import java.time.DayOfWeek
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

/** The months [startMonth]..[endMonth], one list item a month, as grids of weeks starting on [firstDayOfWeek]. */
class CalendarState(
    private val startMonth: YearMonth,
    endMonth: YearMonth,
    firstVisibleMonth: YearMonth,
    private val outDateStyle: OutDateStyle,
    val firstDayOfWeek: DayOfWeek,
) {
    internal val monthCount = ChronoUnit.MONTHS.between(startMonth, endMonth).toInt() + 1
    internal val listState = LazyListState(indexOf(firstVisibleMonth))

    private fun indexOf(month: YearMonth) =
        ChronoUnit.MONTHS.between(startMonth, month).toInt().coerceIn(0, monthCount - 1)

    /** The month's weeks: days of the month before (in-dates) and after it (out-dates) fill the rows;
     *  EndOfGrid adds whole weeks of out-dates up to six rows. */
    internal fun monthAt(index: Int): CalendarMonth {
        val month = startMonth.plusMonths(index.toLong())
        val first = month.atDay(1).with(TemporalAdjusters.previousOrSame(firstDayOfWeek))
        val last = month.atEndOfMonth().with(TemporalAdjusters.nextOrSame(firstDayOfWeek.plus(6)))
        var rows = (ChronoUnit.DAYS.between(first, last).toInt() + 1) / 7
        if (outDateStyle == OutDateStyle.EndOfGrid) rows = maxOf(rows, 6)
        val weeks = (0 until rows).map { row ->
            (0 until 7).map { column ->
                val date = first.plusDays(row * 7L + column)
                val position = when {
                    date < month.atDay(1) -> DayPosition.InDate
                    date > month.atEndOfMonth() -> DayPosition.OutDate
                    else -> DayPosition.MonthDate
                }
                CalendarDay(date, position)
            }
        }
        return CalendarMonth(month, weeks)
    }

    /** The month at the row's start; read from the scroll state, so composition follows it. */
    val firstVisibleMonth: CalendarMonth get() = monthAt(listState.firstVisibleItemIndex)

    suspend fun animateScrollToMonth(month: YearMonth) = listState.animateScrollToItem(indexOf(month))
}

/** Weeks start on the locale's first day. */
@Composable
fun rememberCalendarState(
    startMonth: YearMonth,
    endMonth: YearMonth,
    firstVisibleMonth: YearMonth,
    outDateStyle: OutDateStyle,
): CalendarState = remember(startMonth, endMonth, outDateStyle) {
    CalendarState(startMonth, endMonth, firstVisibleMonth, outDateStyle, firstDayOfWeekFromLocale())
}
