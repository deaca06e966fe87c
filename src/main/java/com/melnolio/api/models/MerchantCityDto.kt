/*
 * Describes a city with an id, a name, a region id, a LocationDto, an ordering number, a duplicate
 * flag, a language, a country code and a timezone string.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.model.LocationDto

/**
 * Only language and countryCode are declared nullable; every other field is declared non-null.
 */
data class MerchantCityDto(
        @SerializedName("id")
        val id: Int,
        @SerializedName("name")
        val name: String,
        @SerializedName("region_id")
        val regionId: Int,
        @SerializedName("location")
        val location: LocationDto,
        @SerializedName("ordering")
        val ordering: Int,
        @SerializedName("is_duplicate")
        val isDuplicate: Boolean,
        @SerializedName("language")
        val language: String?,
        @SerializedName("country_code")
        val countryCode: String?,
        @SerializedName("timezone")
        val tz: String
)
