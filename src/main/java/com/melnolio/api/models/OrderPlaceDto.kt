/*
 * Holds an order's pickup or drop-off place as Gson reads it from the API, with snake_case keys
 * mapped to camelCase fields, and turns it into the repository's OrderPlace model.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.model.LocationDto
import com.melnolio.delivery.model.fromDto
import com.melnolio.repo.models.OrderPlace

data class OrderPlaceDto(
    val id: String?,
    @SerializedName("merchant_id") val merchantId: String,
    val name: String,
    val comment: String?,
    val sender: OrderSenderDto,
    val region: String?,
    @SerializedName("city_id") val cityId: String,
    val address: String,
    val street: String?,
    @SerializedName("house_number") val houseNumber: String?,
    @SerializedName("flat_number") val flatNumber: String?,
    val entrance: String?,
    val intercom: String?,
    val floor: String?,
    val location: LocationDto
) {
    /**
     * Copies every field one to one, so null optional fields stay null; the nested sender and
     * location are converted by their own fromDto functions.
     */
    fun fromDto(): OrderPlace {
        return OrderPlace(
            id = id,
            merchantId = merchantId,
            name = name,
            comment = comment,
            sender = sender.fromDto(),
            region = region,
            cityId = cityId,
            address = address,
            street = street,
            houseNumber = houseNumber,
            flatNumber = flatNumber,
            entrance = entrance,
            intercom = intercom,
            floor = floor,
            location = location.fromDto()
        )
    }
}
