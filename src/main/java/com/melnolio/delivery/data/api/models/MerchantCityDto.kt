/*
 * City record as Gson reads it: id, region_id and ordering are numbers, location reuses the shared
 * LocationDto, and the timezone key is stored in tz.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.model.LocationDto

/**
 * Only language and country_code are declared nullable, so callers must handle their absence.
 */
data class MerchantCityDto(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("region_id")  val regionId: Int,
    @SerializedName("location") val location: LocationDto,
    @SerializedName("ordering") val ordering: Int,
    @SerializedName("is_duplicate") val isDuplicate: Boolean,
    @SerializedName("language") val language: String?,
    @SerializedName("country_code") val countryCode: String?,
    @SerializedName("timezone") val tz: String
)
