/*
 * Holds a shift's address and optional location, and is built from ShiftPlaceDto by fromDto.
 */
package com.melnolio.delivery.shifts.models

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.model.Location

data class ShiftPlace(
    @SerializedName("address") val address: String,
    @SerializedName("location") val location: Location?
)
