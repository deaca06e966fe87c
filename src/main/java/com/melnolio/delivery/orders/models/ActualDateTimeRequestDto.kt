/*
 * Request body that sends one actual date-time string as actual_datetime.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

class ActualDateTimeRequestDto(
    @SerializedName("actual_datetime") val dt: String
)
