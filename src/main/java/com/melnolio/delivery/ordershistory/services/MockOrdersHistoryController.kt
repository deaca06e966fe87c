/*
 * Fake orders-history controller that generates shifts and deliveries after a one-second delay
 * instead of calling a backend. changeDateRange stores a new range and calls forceRefresh, which
 * cancels any pending generation and launches a new one that publishes OrdersHistory.Data into
 * dayInfos. Only the second to fourth days of a range get shifts, and times, flags, codes and
 * incomes are random on every refresh.
 */
package com.melnolio.delivery.ordershistory.services

import androidx.compose.ui.util.lerp

import com.melnolio.delivery.model.Money
import com.melnolio.delivery.ordershistory.models.DayInfo
import com.melnolio.delivery.ordershistory.models.OrdersHistory
import com.melnolio.delivery.ordershistory.models.countDays
import com.melnolio.delivery.ui.text.toLocalizedString

import java.util.UUID

import kotlin.random.Random
import kotlin.ranges.ClosedRange
import kotlin.ranges.IntRange
import kotlin.ranges.random
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import org.joda.time.Instant
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

class MockOrdersHistoryController: OrdersHistoryController {

	private val scope = CoroutineScope(SupervisorJob())

	override val dayInfos = MutableStateFlow<OrdersHistory>(OrdersHistory.NoData)

	private var dateRange: ClosedRange<LocalDate>? = null

	@Synchronized
	override fun changeDateRange(dateRange: ClosedRange<LocalDate>): Boolean {
		// An equal range returns false without refreshing; a changed range is stored before
		// forceRefresh reads it.
		return if (this.dateRange != dateRange) {
			this.dateRange = dateRange
			forceRefresh()
			true
		} else false
	}


	private var forceRefreshJob: Job? = null

	@Synchronized
	override fun forceRefresh() {
		// Nothing is generated until a range has been set.
		val dateRange = dateRange ?: return

		// Cancelling the previous job keeps a slower earlier generation from overwriting the
		// result for a newer range.
		forceRefreshJob?.cancel()
		forceRefreshJob = scope.launch {
			dayInfos.value = OrdersHistory.Data(fetchDayInfos(dateRange))
		}
	}

	private suspend fun fetchDayInfos(dateRange: ClosedRange<LocalDate>): Map<LocalDate, DayInfo> {
		if (dateRange.isEmpty()) return emptyMap()

		delay(1.seconds)

		val daysCount = dateRange.countDays()

		// One empty DayInfo per day from start, as many as countDays returns; indices 1 to 3 are
		// then replaced.
		val infos = MutableList(daysCount) { DayInfo(dateRange.start.plusDays(it), emptyList()) }

		// Index 1 gets one shift with exactly one delivery, index 2 three shifts with one to three
		// deliveries each, and index 3 three shifts with none.
		if (infos.size > 1) {
			infos[1] = mockDayInfo(infos[1].date, 1, IntRange(1, 1))
		}
		if (infos.size > 2) {
			infos[2] = mockDayInfo(infos[2].date, 3, IntRange(1, 3))
		}
		if (infos.size > 3) {
			infos[3] = mockDayInfo(infos[3].date, 3)
		}

		return infos.associateBy { it.date }
	}

	private fun mockDayInfo(
		date: LocalDate,
		shiftCount: Int,
		deliveryCount: IntRange = IntRange.EMPTY
	): DayInfo {
		val shifts = List(shiftCount) {
			// Shift i runs from hour 10+2i, keeping the current minute, to 11+2i:45 on today's
			// date; for example, i=2 gives 14:xx to 15:45.
			val startTime = LocalDateTime.now().withHourOfDay(10 + it * 2)
			val endTime = LocalDateTime.now().withHourOfDay(11 + it * 2).withMinuteOfHour(45)

			val startDate = startTime.toDateTime()
			val endDate = endTime.toDateTime()

			DayInfo.HistoryShift(
				startAt = startTime.toDateTime(),
				endAt = endTime.toDateTime(),
				"Sao Paolo",
				"Maisa Sweets Zone",
				isMain = Random.nextBoolean(),
				deliveries = mockDeliveries(
					startDate.toInstant(),
					endDate.toInstant(),
					deliveryCount = if (deliveryCount.isEmpty()) 0 else deliveryCount.random(Random)
				)
			)
		}
		return DayInfo(date, shifts)
	}

	private fun mockDeliveries(start: Instant, end: Instant, deliveryCount: Int): List<DayInfo.HistoryDelivery> {
		var lastTime: Instant = start

		return List(deliveryCount) {
			// Each delivery moves up to 60% of the remaining way toward end, so times rise and
			// never pass end; for example, 10:00 toward 11:40 with fraction 0.5 gives 10:50.
			lastTime = Instant.ofEpochMilli(
				lerp(
					lastTime.millis,
					end.millis,
					Random.nextFloat() * 0.6f
				)
			)

			DayInfo.HistoryDelivery(
				shortCode = UUID.randomUUID().toString().take(6).uppercase(),
				placeName = "Maisa Sweets",
				customerAddress = "Rua Altena, h. 182".toLocalizedString(),
				terminalDate = lastTime.toDateTime(),
				isDelivered = Random.nextBoolean(),
				income = Money(Random.nextLong(999999)),
			)
		}
	}
}
