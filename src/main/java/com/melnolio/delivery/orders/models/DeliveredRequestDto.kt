/*
 * Delivered request body: optional client code, attempt count, code-entry frequency and actual
 * date-time, each null unless set.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

class DeliveredRequestDto(
    @SerializedName("client_confirmation_code") val clientConfirmationCode: String? = null,
    @SerializedName("attempts_number") val attemptsNumber: Int? = null,
    @SerializedName("frequency_code_entry") val frequencyCodeEntry: Long? = null,
    @SerializedName("actual_datetime") val dt: String? = null,
)
