/*
 * Carries an optional merchant confirmation code under merchant_confirmation_code, defaulting to
 * null.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName

class CourierReceiveOrderRequestDto(
        @SerializedName("merchant_confirmation_code")
        val merchantConfirmationCode: String? = null
)
