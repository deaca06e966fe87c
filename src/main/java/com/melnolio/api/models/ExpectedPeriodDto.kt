/*
 * Holds a time_from and time_to pair as Joda DateTime values and maps it into the repository
 * ExpectedPeriod.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName
import com.melnolio.repo.models.ExpectedPeriod
import org.joda.time.DateTime

data class ExpectedPeriodDto(
        @SerializedName("time_from")
        val timeFrom: DateTime,
        @SerializedName("time_to")
        val timeTo: DateTime
) {
    /**
     * Copies both bounds as they are and does not check their order.
     */
    fun toExpectedPeriod(): ExpectedPeriod {
        return ExpectedPeriod(
                timeFrom = this.timeFrom,
                timeTo = this.timeTo
        )
    }
}
