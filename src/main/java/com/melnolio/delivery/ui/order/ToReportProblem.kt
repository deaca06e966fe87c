/*
 * Looks up a ReportProblem by code; unknown codes throw NoSuchElementException.
 */
@file:JvmName("ReportProblemKt")

package com.melnolio.delivery.ui.order

fun Int.toReportProblem(): ReportProblem = ReportProblem.values().first { it.code == this }
