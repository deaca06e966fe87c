/*
 * Gson-mapped city record with identity, region, location, display ordering, a duplicate flag,
 * optional language and country code, and a time zone string.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.model.LocationDto

/**
 * Only language and countryCode are nullable; the timezone key lands in the tz property, so Kotlin
 * code must use tz.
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
