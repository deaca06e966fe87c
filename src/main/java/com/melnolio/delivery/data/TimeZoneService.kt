/*
 * Exposes the current time zone as a StateFlow that observers can read or collect.
 */
package com.melnolio.delivery.data

import kotlinx.coroutines.flow.StateFlow

import org.joda.time.DateTimeZone

interface TimeZoneService {
    val timeZone: StateFlow<DateTimeZone>
}
