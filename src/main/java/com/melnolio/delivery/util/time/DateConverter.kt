/*
 * Converts a calendar date between java.time and Joda-Time by copying its year, month and day.
 */
package com.melnolio.delivery.util.time

import org.joda.time.LocalDate

fun java.time.LocalDate.toJoda(): LocalDate {
    return LocalDate(year, monthValue, dayOfMonth)
}

fun LocalDate.toJava(): java.time.LocalDate {
    return java.time.LocalDate.of(year, monthOfYear, dayOfMonth)
}
