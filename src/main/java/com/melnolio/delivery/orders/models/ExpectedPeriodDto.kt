/*
 * Gson-mapped time window whose time_from and time_to keys fill two DateTime bounds, which can be
 * turned into an ExpectedPeriod.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class ExpectedPeriodDto(
    @SerializedName("time_from")
    val timeFrom: DateTime,
    @SerializedName("time_to")
    val timeTo: DateTime
) {
    /**
     * Passes both bounds straight through, without conversion or checks.
     */
    fun toExpectedPeriod() =
        ExpectedPeriod(
            timeFrom = timeFrom,
            timeTo = timeTo
        )
}
