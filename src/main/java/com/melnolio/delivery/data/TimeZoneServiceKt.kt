/*
 * Reads the current time zone from the StateFlow's value without suspending.
 */
package com.melnolio.delivery.data

import org.joda.time.DateTimeZone

fun TimeZoneService.timeZone(): DateTimeZone = timeZone.value
