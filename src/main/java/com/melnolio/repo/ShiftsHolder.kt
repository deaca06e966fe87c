/*
 * Wraps a shift list so that Gson stores it under the JSON key "list".
 */
package com.melnolio.repo

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.shifts.models.Shift

data class ShiftsHolder(
    @SerializedName("list")
    val items: List<Shift>
)
