@file:JvmName("OrdersHistoryViewModelKt")

package com.melnolio.delivery.ordershistory

import com.melnolio.delivery.ui.text.LocalizedString

import net.danlew.android.joda.DateUtils

import org.joda.time.LocalDate

/**
 * A null bound gives an empty string; FORMAT_ABBREV_ALL is passed only when the two years differ.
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
            if (start.year != end.year) DateUtils.FORMAT_ABBREV_ALL else 0,
        )
    }
