/*
 * Counts and walks the days of an inclusive LocalDate range.
 */
@file:JvmName("LocalDateRangeKt")

package com.melnolio.delivery.ordershistory.models

import org.joda.time.Days
import org.joda.time.LocalDate

fun ClosedRange<LocalDate>.countDays(): Int {
    return if (isEmpty()) {
        0
    } else {
        // Adds 1 because both ends count, e.g. start equal to end gives 1.
        Days.daysBetween(start, endInclusive).days + 1
    }
}

operator fun ClosedRange<LocalDate>.iterator(): Iterator<LocalDate> {
    return sequence {
        var dt = start
        while (dt <= endInclusive) {
            yield(dt)
            dt = dt.plusDays(1)
        }
    }.iterator()
}
