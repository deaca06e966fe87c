/*
 * Converts the shift-grouped history response into per-day display models. toDayInfoByLocalDate
 * groups shifts by start date and maps each through toHistoryShift, which maps its orders with
 * toHistoryDelivery. All timestamps are parsed from ISO strings by toDateTime.
 */
package com.melnolio.delivery.ordershistory.models

import com.melnolio.delivery.model.City
import com.melnolio.delivery.model.Money
import com.melnolio.delivery.ordershistory.data.CourierDeliveriesHistoryByShift
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.text.joinToLocalizedString
import com.melnolio.delivery.ui.text.plus
import com.melnolio.delivery.ui.text.toLocalizedString
import kotlin.ranges.ClosedRange
import org.joda.time.DateTime
import org.joda.time.LocalDate

fun CourierDeliveriesHistoryByShift.toDayInfoByLocalDate(
    dateRange: ClosedRange<LocalDate>,
    cityById: Map<Int, City>
): Map<LocalDate, DayInfo> {
    val shifts = shifts ?: emptyList()
    // Keys each shift by the calendar date of its start time, in the offset parsed from the
    // string, so a shift crossing midnight counts only on its start day.
    val shiftsByDate = shifts.groupBy(
        keySelector = { it.startAt.toDateTime().toLocalDate() },
        valueTransform = { it.toHistoryShift(cityById) }
    )
    // Emits one entry for every date the range yields, including empty days, and drops shifts
    // dated outside it. For example, days 1 to 3 with one shift on day 2 give three entries, two
    // of them with empty lists.
    return buildMap(dateRange.countDays()) {
        for (date in dateRange) {
            put(date, DayInfo(date, shiftsByDate[date] ?: emptyList()))
        }
    }
}

fun CourierDeliveriesHistoryByShift.Shift.toHistoryShift(
    cityById: Map<Int, City>
): DayInfo.HistoryShift {
    return DayInfo.HistoryShift(
        startAt = startAt.toDateTime(),
        endAt = endAt.toDateTime(),
        city = cityById[cityId]?.name.orEmpty(),
        zone = area?.name?.trim().orEmpty(),
        isMain = isMain,
        deliveries = deliveries
            ?.mapTo(ArrayList()) { it.toHistoryDelivery() }
            ?.apply { sortBy { it.terminalDate } }
            ?: emptyList()
    )
}

fun CourierDeliveriesHistoryByShift.Order.toHistoryDelivery(): DayInfo.HistoryDelivery {
    return DayInfo.HistoryDelivery(
        shortCode = delivery.attributes.shortCode,
        placeName = place?.name?.trim(),
        customerAddress = buildFormattedAddress(this.delivery),
        terminalDate = completedAt.toDateTime(),
        isDelivered = isDelivered,
        income = income?.let(::Money)
    )
}

private fun buildFormattedAddress(delivery: CourierDeliveriesHistoryByShift.Delivery): LocalizedString {
    // Skips null or blank parts and trims the rest, so an address with only a flat number yields
    // just the prefixed flat.
    return buildList {
        if (!delivery.street.isNullOrBlank()) {
            add(delivery.street.trim().toLocalizedString())
        }
        if (!delivery.houseNumber.isNullOrBlank()) {
            add(delivery.houseNumber.trim().toLocalizedString())
        }
        if (!delivery.flatNumber.isNullOrBlank()) {
            add(LocalizedString.resource(R.string.short_flat_string) + delivery.flatNumber.trim())
        }
    }.joinToLocalizedString()
}

private fun String.toDateTime(): DateTime {
    return DateTime.parse(this)
}
