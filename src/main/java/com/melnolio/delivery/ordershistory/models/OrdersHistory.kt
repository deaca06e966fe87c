/*
 * Orders history as a date-to-DayInfo map; each variant delegates its map behaviour, so callers
 * can read all three alike.
 */
package com.melnolio.delivery.ordershistory.models

import org.joda.time.LocalDate

sealed interface OrdersHistory: Map<LocalDate, DayInfo> {

    data class Data(val data: Map<LocalDate, DayInfo>) : OrdersHistory, Map<LocalDate, DayInfo> by data

    data object NoData : OrdersHistory, Map<LocalDate, DayInfo> by emptyMap()

    /**
     * Empty like NoData, so only the type tells a failure apart from an empty history.
     */
    data object Error : OrdersHistory, Map<LocalDate, DayInfo> by emptyMap()
}
