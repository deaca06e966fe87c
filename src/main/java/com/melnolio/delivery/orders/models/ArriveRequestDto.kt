/*
 * Arrival request body with an optional QR code, sent as qr_code.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

class ArriveRequestDto(
    @SerializedName("qr_code") val code: String?
)
