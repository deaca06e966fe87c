/*
 * Wraps a nullable QR code string, which Gson names qr_code.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName

class ArriveRequestDto(
        @SerializedName("qr_code")
        val code: String?
)
