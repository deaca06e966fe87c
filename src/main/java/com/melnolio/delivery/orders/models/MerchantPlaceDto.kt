/*
 * Gson-mapped place record holding a LocationDto, a string id and optional address, name and
 * comment text.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.model.LocationDto

/**
 * Same keys as MerchantPlace, but location uses LocationDto rather than Location.
 */
data class MerchantPlaceDto(
    @SerializedName("location")
    val location: LocationDto,
    @SerializedName("address")
    val address: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("id")
    val id: String,
    @SerializedName("comment")
    val comment: String?
)
