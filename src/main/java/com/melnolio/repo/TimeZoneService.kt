/*
 * Extends TimeZoneProvider with the current time zone exposed as an observable StateFlow.
 */
package com.melnolio.repo

import com.melnolio.delivery.util.time.TimeZoneProvider
import kotlinx.coroutines.flow.StateFlow
import org.joda.time.DateTimeZone

interface TimeZoneService : TimeZoneProvider {

    val timeZone: StateFlow<DateTimeZone>
}
