/*
 * Holds a code and phone number that Gson writes under the keys otp_code and phone.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName

class VerifyPhoneNumberRequest(
    @SerializedName("otp_code") val otpCode: String,
    @SerializedName("phone") val phoneNumber: String
)
