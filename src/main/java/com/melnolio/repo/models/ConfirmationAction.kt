/*
 * Pairs a confirmation action with its display text and optional additional text, read from JSON
 * under the keys given.
 */
package com.melnolio.repo.models

import com.google.gson.annotations.SerializedName

data class ConfirmationAction(
    @SerializedName("action") val action: Action,
    @SerializedName("text") val text: String,
    @SerializedName("additional_text") val additionalText: String? = null,
) {
    enum class Action(val rawValue: String) {

        /**
         * Отсканировать QR код.
         */
        @SerializedName("scan_qr")
        SCAN_QR("scan_qr"),

        /**
         * Сфоткать заказ.
         */
        @SerializedName("order_photo")
        ORDER_PHOTO("order_photo"),

        /**
         * Отсканировать код.
         */
        @SerializedName("scan_code")
        SCAN_CODE("scan_code"),

        /**
         * Ввести код подтверждения.
         */
        @SerializedName("confirmation_code")
        CONFIRMATION_CODE("confirmation_code"),

        /**
         * Ввести ОТР код.
         */
        @SerializedName("otp_confirmation")
        OTP_CONFIRMATION("otp_confirmation"),

        /**
         * Проверить возраст.
         */
        @SerializedName("check_age")
        CHECK_AGE("check_age"),
    }
}
