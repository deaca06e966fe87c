/*
 * Formats a Joda DateTime with a DateTimeFormat, starting from either side of the call.
 */
package com.melnolio.delivery.util.time

import org.joda.time.DateTime

fun DateTime.toString(fmt: DateTimeFormat): String = toString(fmt.formatter)

fun DateTimeFormat.format(dateTime: DateTime): String = dateTime.toString(formatter)
