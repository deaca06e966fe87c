/*
 * Contract for a per-day orders-history source: dayInfos holds the latest state, changeDateRange
 * selects the days and forceRefresh reloads them.
 */
package com.melnolio.delivery.ordershistory.services

import com.melnolio.delivery.ordershistory.models.OrdersHistory

import kotlin.ranges.ClosedRange

import kotlinx.coroutines.flow.StateFlow

import org.joda.time.LocalDate

interface OrdersHistoryController {

	val dayInfos: StateFlow<OrdersHistory>

	/**
	 * @return true if date range is changed
	 */
	fun changeDateRange(dateRange: ClosedRange<LocalDate>): Boolean

	fun forceRefresh()
}
