/*
 * Request body with an optional merchant confirmation code, null by default.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

class CourierReceiveOrderRequestDto(
    @SerializedName("merchant_confirmation_code") val merchantConfirmationCode: String? = null
)
