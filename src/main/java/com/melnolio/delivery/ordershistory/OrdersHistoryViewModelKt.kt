@file:JvmName("OrdersHistoryViewModelKt")

package com.melnolio.delivery.ordershistory

import com.melnolio.delivery.ui.text.LocalizedString

import org.joda.time.LocalDate

/**
 * A null bound gives an empty string; 524288 is passed only when the two years differ.
 */
internal fun getDisplayDates(
    start: LocalDate?,
    end: LocalDate?,
): LocalizedString =
    if (start == null ||
        end == null
    ) {
        LocalizedString.empty()
    } else {
        LocalizedString.dateRange(
            start,
            end,
            if (start.year != end.year) 524288 else 0,
        )
    }
