/*
 * Contract for courier account calls: OTP phone login, profile refresh, registration, city and
 * meeting lists, push token registration and language update.
 */
package com.melnolio.delivery.data

import com.melnolio.delivery.network.NetworkException
import java.util.Locale

interface ProfileRepository {
    suspend fun verifyPhoneNumber(otpCode: String, phoneNumber: String): LoginResponse

    suspend fun updateProfile(): Profile

    /**
     * registerCourier is the only method that declares NetworkException for Java callers.
     */
    @Throws(NetworkException::class)
    suspend fun registerCourier(formData: RegisterFormData)

    suspend fun merchantCities(): List<DataItem>

    suspend fun meetings(): List<MeetingInfo>

    suspend fun registerPushToken(deviceId: String, type: PushTokenType, token: String)

    fun updateLang(locale: Locale)
}
