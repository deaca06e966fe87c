/*
 * Body pairing an OTP code with a phone number, sent as otp_code and phone.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName

data class VerifyPhoneNumberRequest(
    @SerializedName("otp_code") val otpCode: String,
    @SerializedName("phone") val phoneNumber: String
)
