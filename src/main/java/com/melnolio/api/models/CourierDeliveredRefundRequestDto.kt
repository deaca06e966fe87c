/*
 * Carries an optional refund confirmation code under order_refund_confirmation_code, defaulting to
 * null.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName

class CourierDeliveredRefundRequestDto(
        @SerializedName("order_refund_confirmation_code")
        val orderRefundConfirmationCode: String? = null
)
