package com.melnolio.delivery.ordershistory

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.shifts.clickText
import com.melnolio.delivery.shifts.openMenu
import com.melnolio.delivery.shifts.waitForText
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import java.time.temporal.WeekFields
import java.util.Locale
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The orders history of today, of an empty day of the strip, and of a date picked in the calendar sheet. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class OrdersHistoryFromStartTest : FromStart() {

    private fun CourierBackend.Shift.deliver(id: String, status: Int, minutes: Long, income: Long?) {
        deliveries += CourierBackend.Delivery(id, status, "S-$id", "Main", "5", null, "place-1", "Cafe",
            startAt.plusMinutes(minutes), income)
    }

    @Test
    fun historyShowsEachDayOfTheWeekAndOfTheCalendarWithItsDeliveriesAndIncome() {
        val running = app.backend.shifts.values.single { it.startAt.isBefore(OffsetDateTime.now()) }
        // The history puts a shift on the date of its start in the offset the backend sends. The seeded
        // shift starts an hour ago in the city's zone, which may fall on another date than the device's
        // today, so it starts at the device's midnight.
        running.startAt = OffsetDateTime.now().truncatedTo(ChronoUnit.DAYS)
        running.startedAt = Instant.now()
        running.deliver("late", CourierBackend.DELIVERY_DELIVERED, 50, 2550)
        running.deliver("early", CourierBackend.DELIVERY_DELIVERED, 10, 15000)
        running.deliver("cancelled", 501, 30, null)
        val today = LocalDate.now()
        // Another day of this week (no shift: its placeholder), and a day of this month in another week.
        val sameWeek = if (today.dayOfWeek == WeekFields.of(Locale.getDefault()).firstDayOfWeek) today.plusDays(1) else today.minusDays(1)
        val otherWeek = if (today.dayOfMonth > 7) today.minusDays(7) else today.plusDays(7)
        val shift = otherWeek.toEpochDay() - today.toEpochDay()
        app.backend.addShift(CourierBackend.Shift("other-week", CourierBackend.SEEDED_COURIER_ID, running.startAt.plusDays(shift),
            running.endAt.plusDays(shift), 1, areaName = "North", startedAt = Instant.now()))
            .deliver("week", CourierBackend.DELIVERY_DELIVERED, 20, 9900)

        app.launchSignedIn()
        compose.waitForText("Begin shift")
        compose.openMenu()
        compose.clickText("Orders history")
        compose.waitForText("Daily statistics")
        // The day's income: the two delivered orders, the cancelled one earns nothing.
        compose.waitForText("175.50", substring = true)
        compose.onNodeWithText("S-early", useUnmergedTree = true).assertExists()
        compose.onNodeWithText("S-late", useUnmergedTree = true).assertExists()
        compose.onNodeWithText("S-cancelled", useUnmergedTree = true).assertExists()

        compose.clickText("%02d".format(sameWeek.dayOfMonth))
        compose.waitForText("No completed orders")

        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("Shift schedule")), true).onLast().performClick()
        val dates = compose.onAllNodesWithText(otherWeek.dayOfMonth.toString(), useUnmergedTree = true)
        // The month's own dates come after the days of the month before and ahead of those after it.
        (if (otherWeek.dayOfMonth <= 14) dates.onFirst() else dates.onLast()).performClick()
        compose.waitForText("S-week")
    }
}
