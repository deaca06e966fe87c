/*
 * Carries the place object as Gson reads it from JSON, before fromDto converts it to ShiftPlace.
 */
package com.melnolio.delivery.shifts.models

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.model.LocationDto

class ShiftPlaceDto(
    @SerializedName("address") val address: String,
    @SerializedName("location") val location: LocationDto?
)
