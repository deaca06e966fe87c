/*
 * Gson-mapped place record holding a Location, a string id and optional address, name and comment
 * text.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.model.Location

/**
 * Same keys as MerchantPlaceDto, but location uses Location rather than LocationDto.
 */
data class MerchantPlace(
    @SerializedName("location")
    val location: Location,
    @SerializedName("address")
    val address: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("id")
    val id: String,
    @SerializedName("comment")
    val comment: String?
)
