/*
 * A geographic point whose longitude and latitude use same-named JSON keys through Gson.
 */
package com.melnolio.delivery.model

import com.google.gson.annotations.SerializedName

data class Location(
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("latitude") val latitude: Double
)
