/*
 * Single-method interface supplying a Joda-Time zone, usable as a lambda.
 */
package com.melnolio.delivery.util.time

import org.joda.time.DateTimeZone

fun interface TimeZoneProvider {
    fun timeZone(): DateTimeZone
}
