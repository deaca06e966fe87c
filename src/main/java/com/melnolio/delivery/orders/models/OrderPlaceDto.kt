/*
 * Carries an order place as parsed from JSON, with sender and location still in DTO form, and
 * turns it into the domain OrderPlace through fromDto.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.model.LocationDto
import com.melnolio.delivery.model.fromDto

data class OrderPlaceDto(
    val id: String?,
    @SerializedName("merchant_id")
    val merchantId: String,
    val name: String,
    val comment: String?,
    val sender: OrderSenderDto,
    val region: String?,
    @SerializedName("city_id")
    val cityId: String,
    val address: String,
    val street: String?,
    @SerializedName("house_number")
    val houseNumber: String?,
    @SerializedName("flat_number")
    val flatNumber: String?,
    val entrance: String?,
    val intercom: String?,
    val floor: String?,
    val location: LocationDto
) {
    /**
     * Arguments are passed by position in OrderPlace's parameter order, so reordering either
     * class's parameters would silently swap same-typed strings; sender and location go through
     * their own fromDto conversions.
     */
    fun fromDto() = OrderPlace(
        id,
        merchantId,
        name,
        comment,
        sender.fromDto(),
        region,
        cityId,
        address,
        street,
        houseNumber,
        flatNumber,
        entrance,
        intercom,
        floor,
        location.fromDto()
    )
}
