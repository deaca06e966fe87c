/*
 * Wraps the stored shift list so Gson writes it under the JSON field "list", defaulting to empty.
 */
package com.melnolio.delivery.shifts.data

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.shifts.models.Shift

internal class ShiftsHolder(
    @SerializedName("list")
    val items: List<Shift> = emptyList()
)
