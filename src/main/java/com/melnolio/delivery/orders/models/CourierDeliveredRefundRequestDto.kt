/*
 * Request body with an optional order refund confirmation code, null by default.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

class CourierDeliveredRefundRequestDto(
    @SerializedName("order_refund_confirmation_code")
    val orderRefundConfirmationCode: String? = null
)
