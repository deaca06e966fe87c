/*
 * Gson model holding only the numeric id of a courier delivery method.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName

data class CourierDeliveryMethodDto(
    @SerializedName("id") val id: Int
)
