/*
 * A time window bounded by two Joda-Time DateTime values read from time_from and time_to.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class ExpectedPeriod(
    @SerializedName("time_from")
    val timeFrom: DateTime,
    @SerializedName("time_to")
    val timeTo: DateTime
)
