/*
 * Draws the shift-history screen: a title bar, a scrollable one-week day strip, and below it the
 * selected day's card, a placeholder or a network error. State comes from OrdersHistoryViewModel
 * and is read as Compose state, with Joda dates converted to java.time for the calendar library.
 * Whenever scrolling settles, the week strip reports its visible week to setDateRange. That call
 * in turn sets the title, clamps the selected date and sets the range the controller loads. Taps
 * in the strip or in the bottom-sheet calendar first scroll the strip to the tapped week and only
 * then call selectDate.
 */
package com.melnolio.delivery.ordershistory

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ordershistory.models.DayInfo
import com.melnolio.delivery.ordershistory.models.OrdersHistory
import com.melnolio.delivery.ordershistory.presentation.views.BadgeType
import com.melnolio.delivery.ordershistory.presentation.views.CalendarView
import com.melnolio.delivery.ordershistory.presentation.views.DaySelectionView
import com.melnolio.delivery.ordershistory.presentation.views.ShiftDayCard
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.component.BackButton
import com.melnolio.delivery.ui.component.BottomSheet
import com.melnolio.delivery.ui.component.MotoCourierAnimation
import com.melnolio.delivery.ui.component.NetworkErrorScreen
import com.melnolio.delivery.ui.component.Separator
import com.melnolio.delivery.ui.component.SystemBarsAppearance
import com.melnolio.delivery.ui.state.SystemBar
import com.melnolio.delivery.ui.state.mapAsState
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray01
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.surfaceGray07
import com.melnolio.delivery.ui.theme.surfaceLight
import com.melnolio.delivery.util.time.toJava
import com.melnolio.delivery.util.time.toJoda
import com.kizitonwose.calendar.compose.WeekCalendar
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.compose.weekcalendar.rememberWeekCalendarState
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import org.koin.androidx.compose.koinViewModel

@Composable
fun OrdersHistoryScreen(
    modifier: Modifier = Modifier,
) {
    // Koin supplies the view model, scoped to the current owner, with the controller registered in
    // ordersHistoryModule.
    val viewModel = koinViewModel<OrdersHistoryViewModel>()

    // history is an OrdersHistory; it is passed below as the date-keyed map the selector expects
    // and is also tested for the Error case.
    val history by viewModel.dayInfos.collectAsState()
    val selectedDayInfo by viewModel.selectedDayInfo.collectAsState()
    // The view model keeps Joda dates while the calendar library works in java.time, hence the
    // conversion.
    val selectedDate by viewModel.selectedDate.mapAsState { it.toJava() }
    // The strip spans the first through the last day of the current year, so weeks outside that
    // year cannot be scrolled to.
    val startDate = java.time.LocalDate.now().with(TemporalAdjusters.firstDayOfYear())
    val endDate = java.time.LocalDate.now().with(TemporalAdjusters.lastDayOfYear())
    val weekState = rememberWeekCalendarState(
        startDate = startDate,
        endDate = endDate,
    )
    val coroutineScope = rememberCoroutineScope()

    SystemBarsAppearance(
        color = Color.Transparent,
        style = SystemBar.ContentStyle.DARK,
    )
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(color = surfaceLight)
            .statusBarsPadding(),
    ) {
        // Reading displayingDates.value here makes the title recompose each time setDateRange
        // writes a new range label.
        NavBarTitleView(
            title = viewModel.displayingDates.value.resolveToString(),
            onCalendarClick = { viewModel.showCalendar.value = true }
        )
        Separator()
        DaysSelector(
            weekState = weekState,
            selectedDate = selectedDate,
            dayInfos = history,
            onDayClick = { viewModel.selectDate(it.toJoda()) },
            onDateRangeChange = { start, end ->
                viewModel.setDateRange(start.toJoda(), end.toJoda())
            },
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
        ) {
            // Delegated state is not smart-cast, so the null check is followed by !!.
            if (selectedDayInfo != null) {
                ShiftDayCard(
                    dayInfo = selectedDayInfo!!,
                    modifier = Modifier.matchParentSize(),
                )
            }
            // All three children fill the Box and later ones draw on top, so the error screen
            // below covers both the card and this placeholder.
            androidx.compose.animation.AnimatedVisibility(
                modifier = Modifier.matchParentSize(),
                enter = fadeIn(),
                exit = fadeOut(),
                visible = selectedDayInfo == null,
            ) {
                NoShiftClickPlaceholder()
            }

            if (history is OrdersHistory.Error) {
                NetworkErrorScreen(
                    onRetryClick = { viewModel.onRetryClick() },
                    modifier = Modifier.matchParentSize()
                )
            }
        }
    }

    AnalyticsScreen("ScheduleScreen")

    // The sheet is bound to showCalendar; the title bar's calendar icon opens it and a date tap
    // closes it.
    BottomSheet(value = viewModel.showCalendar) {
        CalendarView(
            selectedDate = selectedDate,
            onDateClick = { date ->
                viewModel.showCalendar.value = false
                coroutineScope.launch {
                    // Selecting only after the scroll finishes means the clicked date survives
                    // whichever runs last, this call or the strip's setDateRange clamp, because
                    // the date lies inside the week scrolled to.
                    weekState.animateScrollToWeek(date)
                    viewModel.selectDate(date.toJoda())
                }
            },
        )
        AnalyticsScreen("ScheduleScreenCalendarView")
    }
}

@Composable
private fun NavBarTitleView(
    title: String,
    onCalendarClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The centre column takes weight(1f), so the titles get whatever width the back button and the
    // 40 dp icon leave, ellipsizing past one line.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BackButton()

        val horizontalPaddings = 8.dp
        Column(
            modifier = Modifier
                .padding(horizontal = horizontalPaddings)
                .weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = title,
                color = Color.surfaceGray06,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Typography.subtitle1,
            )

            Text(
                text = stringResource(R.string.shift_schedule),
                color = Color.surfaceGray07,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Typography.caption,
            )
        }

        val rippleRadius = 10.dp

        // Border, clip and clickable share one 10 dp rounded shape. Clip comes before clickable so
        // the ripple stays inside the corners. wrapContentSize centres the icon at its own size
        // within the 40 dp square.
        Image(
            painter = painterResource(com.melnolio.delivery.ui.R.drawable.ic_calendar),
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .border(1.dp, Color.surfaceGray01, shape = RoundedCornerShape(rippleRadius))
                .clip(shape = RoundedCornerShape(rippleRadius))
                .clickable(onClick = onCalendarClick)
                .wrapContentSize(Alignment.Center),
            colorFilter = ColorFilter.tint(Color.surfaceGray06),
        )
    }
}

@Composable
private fun DaysSelector(
    weekState: WeekCalendarState,
    selectedDate: java.time.LocalDate,
    dayInfos: Map<LocalDate, DayInfo>,
    onDayClick: (java.time.LocalDate) -> Unit,
    onDateRangeChange: (java.time.LocalDate, java.time.LocalDate) -> Unit,
    modifier: Modifier = Modifier,
) {
    val coroutineScope = rememberCoroutineScope()

    // Reports the visible week's date range once scrolling has settled.
    LaunchedEffect(weekState.firstVisibleWeek, weekState.isScrollInProgress) {
        // The effect restarts on every change of either key, and it also runs on first
        // composition. The early return while scrolling defers the report until the settled state
        // relaunches it.
        if (weekState.isScrollInProgress) return@LaunchedEffect
        val days = weekState.firstVisibleWeek.days
        // The week's earliest and latest days bound the range; a week whose days are the 3rd
        // through the 9th of a month reports exactly that span.
        val startDate = days.minOf { day -> day.date }
        val endDate = days.maxOf { day -> day.date }
        onDateRangeChange(startDate, endDate)
    }

    WeekCalendar(
        state = weekState,
        dayContent = { weekDay ->
            val isSelected = weekDay.date == selectedDate
            val isToday = weekDay.date == java.time.LocalDate.now()
            val dayInfo = dayInfos[weekDay.date.toJoda()]

            DaySelectionView(
                weekDay = weekDay,
                isSelected = isSelected,
                isHighlighted = isToday,
                badgeType = badgeTypeOf(dayInfo),
                onClick = {
                    coroutineScope.launch {
                        // The tapped day may sit in a partly visible week; scrolling to it first
                        // settles the strip on that week before the selection changes.
                        weekState.animateScrollToWeek(weekDay.date)
                        onDayClick(weekDay.date)
                    }
                }
            )
        },
        contentPadding = PaddingValues(vertical = 12.dp, horizontal = 20.dp),
        modifier = modifier.fillMaxWidth(),
    )
}

/**
 * Checks run in order, so a day with an empty shift list gets no badge even if hasMainShift is
 * true. A day with shifts but no main one gets ACCEPTED.
 */
private fun badgeTypeOf(dayInfo: DayInfo?): BadgeType = when {
    dayInfo == null -> BadgeType.NONE
    dayInfo.shifts.isEmpty() -> BadgeType.NONE
    dayInfo.hasMainShift -> BadgeType.MAIN
    else -> BadgeType.ACCEPTED
}

/**
 * Stored once as a top-level lambda with an AnimatedVisibilityScope receiver. Padding is 16 dp on
 * the sides and bottom and none on top, and wrapContentSize keeps the animation at its own size
 * inside the filled area.
 */
private val courierAnimationContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    MotoCourierAnimation(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp)
                .wrapContentSize(),
    )
}

/**
 * Placeholder shown inside the AnimatedVisibility while no day info is selected; it only runs
 * courierAnimationContent.
 */
@Composable
private fun AnimatedVisibilityScope.NoShiftClickPlaceholder() = courierAnimationContent()
