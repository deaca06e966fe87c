/*
 * A sealed set of named date-time output formats, each supplying a Joda formatter.
 */
package com.melnolio.delivery.util.time

import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormatter

sealed interface DateTimeFormat {

    val formatter: DateTimeFormatter

    data object TimeOnly : DateTimeFormat {
        /**
         * Rebuilt on each read, so it follows the current default zone.
         */
        override val formatter: DateTimeFormatter
            get() = org.joda.time.format.DateTimeFormat.shortTime().withZone(DateTimeZone.getDefault())
    }
}
