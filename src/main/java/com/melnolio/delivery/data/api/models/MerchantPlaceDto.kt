/*
 * Place record pairing a LocationDto with a string id, where address, name and comment are
 * nullable and may be missing from the JSON.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.model.LocationDto

data class MerchantPlaceDto(
    @SerializedName("location") val location: LocationDto,
    @SerializedName("address") val address: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("id") val id: String,
    @SerializedName("comment") val comment: String?
)
