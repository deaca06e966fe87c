/*
 * One location fix; longitude comes before latitude in the constructor, so positional calls must
 * keep that order.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName

data class TrackingRequestDto(
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("latitude") val latitude: Double
)
