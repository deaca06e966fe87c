/*
 * A confirmation step: an action kind, its text and optional extra text, read from JSON by Gson.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

data class ConfirmationAction(
    /** сам action */
    @SerializedName("action") val action: Action,
    /** текст */
    @SerializedName("text") val text: String,
    @SerializedName("additional_text") val additionalText: String? = null
) {
    enum class Action(val rawValue: String) {
        @SerializedName("scan_qr") SCAN_QR("scan_qr"),
        @SerializedName("order_photo") ORDER_PHOTO("order_photo"),
        @SerializedName("scan_code") SCAN_CODE("scan_code"),
        @SerializedName("confirmation_code") CONFIRMATION_CODE("confirmation_code"),
        @SerializedName("otp_confirmation") OTP_CONFIRMATION("otp_confirmation"),
        @SerializedName("check_age") CHECK_AGE("check_age")
    }
}
