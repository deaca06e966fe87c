/*
 * Gson maps the JSON keys latitude and longitude onto these two doubles.
 */
package com.melnolio.delivery.model

import com.google.gson.annotations.SerializedName

data class LocationDto(
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double
)
