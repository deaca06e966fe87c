/*
 * Rolls a day's history up from deliveries to shifts to the day: each shift counts and sums its
 * deliveries, and the day sums its shifts, with every total computed lazily on first read.
 */
package com.melnolio.delivery.ordershistory.models

import com.melnolio.delivery.model.Money
import com.melnolio.delivery.ui.text.LocalizedString
import kotlin.LazyThreadSafetyMode.PUBLICATION
import org.joda.time.DateTime
import org.joda.time.LocalDate

data class DayInfo(
    val date: LocalDate,
    val shifts: List<HistoryShift>
) {

    data class HistoryDelivery(
        val shortCode: String,
        val placeName: String?,
        val customerAddress: LocalizedString,
        val terminalDate: DateTime,
        val isDelivered: Boolean,
        val income: Money?,
    )

    data class HistoryShift(
        val startAt: DateTime,
        val endAt: DateTime,
        val city: String,
        val zone: String,
        val isMain: Boolean,
        val deliveries: List<HistoryDelivery>
    ) {
        /**
         * PUBLICATION lets concurrent first reads each run the count, and the first stored result
         * is kept.
         */
        val deliveredCount by lazy(PUBLICATION) { deliveries.count { it.isDelivered } }
        /**
         * Any delivery not marked delivered counts as cancelled, e.g. 5 deliveries with 3
         * delivered give 2.
         */
        val cancelledCount by lazy(PUBLICATION) { deliveries.size - deliveredCount }
        // null when no delivery carries an income
        val income by lazy(PUBLICATION) {
            // Incomes are summed in subunits with missing ones as 0, e.g. 150, null and 50 give
            // Money(200).
            val income = deliveries.sumOf { it.income?.subunits ?: 0L }
            if (deliveries.any { it.income != null }) Money(income) else null
        }
        val hasFractionIncome by lazy(PUBLICATION) { deliveries.any { it.income?.isWhole == false } }
    }

    val hasMainShift by lazy(PUBLICATION) { shifts.any { it.isMain } }
    val deliveredCount by lazy(PUBLICATION) { shifts.sumBy { it.deliveredCount } }
    val cancelledCount by lazy(PUBLICATION) { shifts.sumBy { it.cancelledCount } }
    // null when no shift carries an income
    val income by lazy(PUBLICATION) {
        // Adds shift incomes in subunits; a shift whose income is null adds 0.
        val income = shifts.sumOf { it.income?.subunits ?: 0L }
        if (shifts.any { it.income != null }) Money(income) else null
    }
    val hasFractionIncome by lazy(PUBLICATION) { shifts.any { it.hasFractionIncome } }
}
