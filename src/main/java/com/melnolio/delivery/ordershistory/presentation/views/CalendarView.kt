/*
 * Shows a calendar of the current year that pages one month at a time, with a header row holding
 * the visible month's name and two arrows that animate one month back or forward. The caller owns
 * the selected date: CalendarView only reads selectedDate to highlight a day and reports taps
 * through onDateClick, so the highlight moves only when the caller feeds the new date back in, as
 * the preview does. The calendar state feeds both the title, derived from the first visible month,
 * and the arrows, whose scrolls run on a coroutine scope tied to this composition.
 */
package com.melnolio.delivery.ordershistory.presentation.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.R
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.primary01
import com.melnolio.delivery.ui.theme.primary03
import com.melnolio.delivery.ui.theme.surfaceDark
import com.kizitonwose.calendar.compose.HorizontalCalendar
import com.kizitonwose.calendar.compose.rememberCalendarState
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.core.OutDateStyle
import java.time.LocalDate
import java.time.Month
import java.time.Year
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.launch

@Composable
fun CalendarView(
    selectedDate: LocalDate,
    onDateClick: (date: LocalDate) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Paging is bounded to January through December of the current year, so the arrows and swipes
    // cover only those twelve months.
    val startMonth = Year.now().atMonth(Month.JANUARY)
    val endMonth = Year.now().atMonth(Month.DECEMBER)
    val currentMonth = YearMonth.now()
    // EndOfGrid fills the trailing cells with dates of the following month up to the end of the
    // grid, which keeps the page height steady as months change.
    val state = rememberCalendarState(
        startMonth = startMonth,
        endMonth = endMonth,
        firstVisibleMonth = currentMonth,
        outDateStyle = OutDateStyle.EndOfGrid,
    )
    // derivedStateOf re-reads the title only when the first visible month actually changes, not on
    // every scroll frame. For example, paging from March to April in an English locale turns
    // "March" into "April". The standalone form is the one suited to a month name shown alone.
    val title by remember {
        derivedStateOf {
            state.firstVisibleMonth.yearMonth.month.getDisplayName(
                TextStyle.FULL_STANDALONE,
                Locale.getDefault()
            )
        }
    }
    // animateScrollToMonth is a suspend function, so the click handlers launch it on this scope,
    // which is cancelled when the view leaves composition.
    val coroutineScope = rememberCoroutineScope()
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(horizontal = 24.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                style = Typography.subtitle1,
                color = Color.primary03
            )
            // The weighted spacer takes all leftover width, pushing the two arrows to the right
            // end of the row.
            Spacer(
                modifier = Modifier.weight(1f),
            )
            Image(
                painter = painterResource(R.drawable.ic_arrow_left),
                contentDescription = null,
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable {
                        // The target is read from the state at click time. With March visible, a
                        // tap scrolls to February.
                        coroutineScope.launch {
                            state.animateScrollToMonth(
                                state.firstVisibleMonth.yearMonth.minusMonths(1)
                            )
                        }
                    },
                contentScale = ContentScale.Inside,
                colorFilter = ColorFilter.tint(Color.primary03)
            )
            Image(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable {
                        coroutineScope.launch {
                            state.animateScrollToMonth(
                                state.firstVisibleMonth.yearMonth.plusMonths(1)
                            )
                        }
                    },
                contentScale = ContentScale.Inside,
                colorFilter = ColorFilter.tint(Color.primary03)
            )
        }
        // Each cell is a padded square circle. Selection wins over today: a selected day is filled
        // and outlined in primary01, today when not selected gets only a primary03 ring, and any
        // other day stays transparent. Clipping before clickable keeps the ripple inside the
        // circle.
        HorizontalCalendar(
            state = state,
            dayContent = { day ->
                val isToday = day.date == LocalDate.now()
                val isSelected = day.date == selectedDate

                val backgroundColor = if (isSelected) Color.primary01 else Color.Transparent
                val borderColor = if (isSelected) Color.primary01 else if (isToday) Color.primary03 else Color.Transparent

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .padding(8.dp)
                        .background(
                            color = backgroundColor,
                            shape = CircleShape
                        )
                        .border(
                            width = 1.dp,
                            color = borderColor,
                            shape = CircleShape
                        )
                        .clip(CircleShape)
                        .clickable { onDateClick(day.date) },
                ) {
                    // In-dates and out-dates belong to the neighbouring months and are drawn at
                    // 30% alpha. They stay clickable, so a tap can report a date outside the
                    // visible month.
                    val textColor = when (day.position) {
                        DayPosition.MonthDate -> surfaceDark
                        DayPosition.InDate, DayPosition.OutDate -> surfaceDark.copy(alpha = 0.3f)
                    }
                    Text(
                        text = day.date.dayOfMonth.toString(),
                        modifier = Modifier
                            .align(Alignment.Center),
                        color = textColor,
                        style = Typography.body1
                    )
                }
            },
            monthHeader = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth().heightIn(min = 50.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The labels start at the calendar's first day of week and advance one day per
                    // pass. DayOfWeek.plus wraps past Sunday, so starting on a Monday gives Mon
                    // through Sun in seven passes. The labels use the default locale's short
                    // standalone names.
                    var dayOfWeek = state.firstDayOfWeek
                    val locale = Locale.getDefault()
                    repeat(7) {
                        Text(
                            text = dayOfWeek
                                .getDisplayName(
                                    TextStyle.SHORT_STANDALONE,
                                    locale
                                ),
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.Center,
                            color = Color.primary03,
                            style = Typography.body1,
                        )
                        dayOfWeek = dayOfWeek.plus(1)
                    }
                }
            },
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun CalendarViewPreview() {
    // The preview holds the date itself and writes back the tapped day, which is the round trip
    // that moves the highlight.
    var date by remember { mutableStateOf(LocalDate.now()) }
    CalendarView(
        selectedDate = date,
        onDateClick = { date = it },
    )
}
