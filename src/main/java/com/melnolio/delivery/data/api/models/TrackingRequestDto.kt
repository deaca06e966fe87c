/*
 * Carries a longitude and latitude pair that Gson writes under those JSON keys.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName

data class TrackingRequestDto(
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("latitude") val latitude: Double
)
