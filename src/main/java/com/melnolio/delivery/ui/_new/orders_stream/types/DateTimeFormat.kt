/*
 * Names the date-time formats the orders stream renders, each supplying a Joda formatter.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormatter

sealed interface DateTimeFormat {

    val formatter: DateTimeFormatter

    data object TimeOnly : DateTimeFormat {
        /**
         * A getter, so each access builds a formatter from the current default zone.
         */
        override val formatter: DateTimeFormatter
            get() = org.joda.time.format.DateTimeFormat.shortTime()
                .withZone(DateTimeZone.getDefault())
    }
}
