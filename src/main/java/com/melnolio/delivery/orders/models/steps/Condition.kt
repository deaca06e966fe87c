/*
 * Describes a requirement a step can carry, typed by Kind, whose raw strings give each kind a
 * fixed name.
 */
package com.melnolio.delivery.orders.models.steps

data class Condition(
    val kind: Kind,
    val name: String,
    val text: String,
    val additionalText: String?
) {
    enum class Kind(val rawValue: String) {
        ScanQR("scan_qr"),
        OrderPhoto("order_photo"),
        ScanCode("scan_code"),
        ConfirmationCode("confirmation_code"),
        OtpConfirmation("otp_confirmation"),
        CheckAge("check_age");
    }

    /**
     * Names the condition after its kind, so ScanQR gets the name scan_qr.
     */
    constructor(kind: Kind, text: String, additionalText: String? = null) :
        this(kind, kind.rawValue, text, additionalText)
}
