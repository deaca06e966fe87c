/*
 * Maps a numeric code back to its ReportProblem entry.
 */
@file:JvmName("ReportProblemKt")

package com.melnolio.delivery.orders.types

/**
 * first throws NoSuchElementException when no entry has the code, for example 0 or 15.
 */
fun Int.toReportProblem() = ReportProblem.entries.first { it.code == this }
