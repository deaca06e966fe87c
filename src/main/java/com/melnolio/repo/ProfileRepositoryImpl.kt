/*
 * Profile data access backed by the profile and merchant APIs, with a local profile cache and one
 * background coroutine scope. The profile and merchant APIs are fetched from the factory on every
 * access rather than held. Suspending methods return or throw to the caller. updateLang instead
 * starts work on the class's own scope and returns at once. profile() writes each successful load
 * into preferences so that a later network failure can serve that copy.
 */
package com.melnolio.repo

import com.melnolio.api.AppApiFactory
import com.melnolio.api.MerchantApi
import com.melnolio.api.ProfileApi
import com.melnolio.api.models.LanguageUpdateDto
import com.melnolio.api.models.PushTokenRequestDto
import com.melnolio.api.models.RegisterCourierRequest
import com.melnolio.api.models.VerifyPhoneNumberRequest
import com.melnolio.delivery.auth.UserIdRepository
import com.melnolio.delivery.auth.userIdOrNull
import com.melnolio.delivery.network.isNetworkError
import com.melnolio.repo.models.DataItem
import com.melnolio.repo.models.LoginResponse
import com.melnolio.repo.models.MeetingInfo
import com.melnolio.repo.models.Profile
import com.melnolio.repo.models.PushTokenType
import com.melnolio.repo.models.RegisterFormData
import com.melnolio.repo.models.isNotEmpty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.util.Locale

class ProfileRepositoryImpl(
    private val preferences: PreferencesProvider,
    private val userIdRepository: UserIdRepository,
    private val deviceIdRepository: DeviceIdRepository,
    private val apiFactory: AppApiFactory
) : BaseApiRepository(), ProfileRepository {

    private val api: ProfileApi
        get() = apiFactory.api(ProfileApi::class.java)

    private val merchantApi: MerchantApi
        get() = apiFactory.api(MerchantApi::class.java)

    /**
     * The SupervisorJob keeps one failed launch from cancelling the scope or its other children.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    override suspend fun merchantCities(): List<DataItem> {
        // Entries flagged as duplicates are dropped before mapping, so only the id and name of
        // each remaining city reach callers.
        return merchantApi.cities().fromApiRepositoryAsync { itemsDto ->
            itemsDto.filter { !it.isDuplicate }.map { DataItem(it.id, it.name) }
        }
    }

    override suspend fun meetings(): List<MeetingInfo> {
        return try {
            api.meetings().results.map { it.fromDto() }
        } catch (throwable: Throwable) {
            // Cancellation is still propagated; any other failure yields no meetings
            currentCoroutineContext().ensureActive()
            emptyList()
        }
    }

    override suspend fun registerPushToken(
        deviceId: String,
        type: PushTokenType,
        token: String
    ) {
        api.sendPushToken(
            PushTokenRequestDto(
                deviceId = deviceId,
                token = token,
                tokenType = type
            )
        )
    }

    /**
     * The two calls run in sequence because the city lookup needs the city id carried by the
     * profile response.
     */
    override suspend fun profile(): Profile {
        return try {
            val profileDto = api.profile().fromApiRepositoryAsync()
            val cityDto = merchantApi.city(profileDto.city).fromApiRepositoryAsync()
            profileDto.fromDto(cityDto).apply {
                // The merged profile is cached before it is returned, which is what the offline
                // fallback below reads.
                preferences.profile().set(this)
            }
        } catch (throwable: Throwable) {
            // Offline: fall back to the cached profile if one was stored
            if (throwable.isNetworkError) {
                // A stored profile is used only if it is non-empty; otherwise the original network
                // error is rethrown.
                preferences.profile().get().takeIf { it.isNotEmpty }?.also {
                    return it
                }
            }
            throw throwable
        }
    }

    override fun updateLang(locale: Locale) {
        // Locale.ROOT keeps the lowercasing independent of the device's default locale.
        val newLang = locale.language.lowercase(locale = Locale.ROOT)

        val userId = userIdOrNull(userIdRepository)
        // Without a user id nothing is sent, and the call returns without any error.
        if (userId != null) {
            // The request runs in the background on the class scope, so the caller never waits for
            // it or sees its result.
            scope.launch {
                try {
                    api.updateLang(userId, LanguageUpdateDto(newLang))
                } catch (e: Throwable) {
                    // A failed language update is dropped silently, and only cancellation is
                    // propagated.
                    currentCoroutineContext().ensureActive()
                }
            }
        }
    }

    override suspend fun registerCourier(formData: RegisterFormData) {
        api.registerCourier(
            registerCourierRequest = RegisterCourierRequest(
                firstName = formData.firstName,
                lastName = formData.lastName,
                city = formData.cityId,
                phoneNumber = formData.phoneNumber,
                agreed = formData.isAgree
            ),
            headers = buildMap {
                this["X-User-Id"] = formData.fbUserId
                this["X-Device-Id"] = deviceIdRepository.read()
                // The registration header is added only when a recaptcha token is present; the
                // user and device headers are always sent.
                formData.recaptchaToken?.let { this["X-Registration-Id"] = it }
            }
        ).fromApiRepositoryAsync()
    }

    override suspend fun verifyPhoneNumber(otpCode: String, phoneNumber: String): LoginResponse {
        return api.verifyPhoneNumber(
            VerifyPhoneNumberRequest(
                otpCode = otpCode,
                phoneNumber = phoneNumber
            )
        ).fromApiRepositoryAsync {
            it.fromDto()
        }
    }
}
