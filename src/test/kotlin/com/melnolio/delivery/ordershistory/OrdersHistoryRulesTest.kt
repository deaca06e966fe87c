/*
 * Checks OrdersHistoryController against the fake backend. It seeds three deliveries on the
 * running shift and a cancelled one on a non-main shift the day before, then starts Koin signed in
 * with the history module. It brings the process to the foreground, asks for a three-day range and
 * reads the first Data emission. The checks cover day keys, delivery order, counts and the income
 * total.
 */
package com.melnolio.delivery.ordershistory

import android.app.Activity
import android.app.Application
import androidx.startup.InitializationProvider
import backend.CourierBackend
import com.melnolio.delivery.model.Money
import com.melnolio.delivery.ordershistory.models.OrdersHistory
import com.melnolio.delivery.ordershistory.services.OrdersHistoryController
import com.melnolio.delivery.shifts.startSignedIn
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.Instant
import java.time.OffsetDateTime

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OrdersHistoryRulesTest {

    /**
     * A fresh backend is created for each test and shut down in `tearDown` together with Koin.
     */
    private val backend = CourierBackend()

    @After
    fun tearDown() {
        stopKoin()
        backend.shutdown()
    }

    /**
     * Each delivery is timed at the shift start plus `minutes`. Income is null for deliveries that
     * earn nothing.
     */
    private fun CourierBackend.Shift.deliver(id: String, status: Int, minutes: Long, income: Long?) {
        deliveries += CourierBackend.Delivery(id, status, "S-$id", "Main", "5", null, "place-1", "Cafe",
            startAt.plusMinutes(minutes), income)
    }

    /**
     * The date is built from the fields as written in the shift's own offset, not converted to the
     * device zone.
     */
    private fun OffsetDateTime.day() = LocalDate(year, monthValue, dayOfMonth)

    @Test
    fun historyGroupsShiftsByDayAndSumsIncome() = runBlocking {
        // The seeded backend must have exactly one shift that started before now; `single` throws
        // otherwise.
        val running = backend.shifts.values.single { it.startAt.isBefore(OffsetDateTime.now()) }
        running.startedAt = Instant.now()
        // The deliveries are added out of time order (50, 10 and 30 minutes) so the sort can be
        // checked. Status 501 is the cancelled case.
        running.deliver("late", CourierBackend.DELIVERY_DELIVERED, 50, 2550)
        running.deliver("early", CourierBackend.DELIVERY_DELIVERED, 10, 15000)
        running.deliver("cancelled", 501, 30, null)
        // The shift on the day before is not a main shift and has only a cancelled delivery.
        val yesterday = backend.addShift(CourierBackend.Shift("yesterday", CourierBackend.SEEDED_COURIER_ID,
            running.startAt.minusDays(1), running.endAt.minusDays(1), 1, isMain = false, startedAt = Instant.now()))
        yesterday.deliver("cancelled-2", 501, 20, null)

        val koin = startSignedIn(backend, ordersHistoryModule)
        // The history is fetched only while the app is in the foreground: the app's startup provider
        // (which Robolectric does not run here) ties the process lifecycle to its activities.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // Setting up an activity moves the process lifecycle to the foreground, which the fetch
        // waits for.
        Robolectric.buildActivity(Activity::class.java).setup()
        val controller = koin.get<OrdersHistoryController>()
        val today = running.startAt.day()
        // The range is inclusive: today and the two days before it.
        controller.changeDateRange(today.minusDays(2)..today)

        // Loading and other states are skipped; the test fails if no Data arrives within 30 s.
        val history = withTimeout(30_000) { controller.dayInfos.filterIsInstance<OrdersHistory.Data>().first() }
        // Every day in the range gets a key, even a day with no shift.
        assertEquals(listOf(today.minusDays(2), today.minusDays(1), today), history.keys.sorted())
        assertEquals(emptyList<Any>(), history.getValue(today.minusDays(2)).shifts)

        val day = history.getValue(today)
        val shift = day.shifts.single()
        assertEquals("Moscow", shift.city)
        assertEquals("Center", shift.zone)
        // Deliveries are sorted by time: 10, 30, then 50 minutes.
        assertEquals(listOf("S-early", "S-cancelled", "S-late"), shift.deliveries.map { it.shortCode })
        assertEquals(2, day.deliveredCount)
        assertEquals(1, day.cancelledCount)
        // Only delivered orders add income: 2550 + 15000 = 17550.
        assertEquals(Money(17550), day.income)
        assertEquals(true, day.hasFractionIncome)

        val before = history.getValue(today.minusDays(1))
        assertEquals(false, before.hasMainShift)
        assertEquals(1, before.cancelledCount)
        // A day whose only delivery was cancelled has null income, not zero.
        assertNull(before.income)
    }
}
