/*
 * Declares courier profile operations: push token registration, phone verification by one-time
 * code returning a login response, fetching the profile, merchant cities and meetings, and courier
 * registration from form data. It also has a language update from a Locale, the only
 * non-suspending member.
 */
package com.melnolio.repo

import com.melnolio.repo.models.DataItem
import com.melnolio.repo.models.LoginResponse
import com.melnolio.repo.models.MeetingInfo
import com.melnolio.repo.models.Profile
import com.melnolio.repo.models.PushTokenType
import com.melnolio.repo.models.RegisterFormData
import java.util.Locale

interface ProfileRepository {
    suspend fun registerPushToken(deviceId: String, type: PushTokenType, token: String)
    suspend fun verifyPhoneNumber(otpCode: String, phoneNumber: String): LoginResponse
    suspend fun profile(): Profile
    suspend fun merchantCities(): List<DataItem>
    suspend fun registerCourier(formData: RegisterFormData)
    suspend fun meetings(): List<MeetingInfo>
    fun updateLang(locale: Locale)
}
