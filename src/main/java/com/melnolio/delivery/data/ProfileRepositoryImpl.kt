/*
 * Wraps the profile and merchant APIs for courier data: cities, meetings, push tokens, language,
 * courier registration and phone verification. Most calls are unwrapped with
 * toApiResult().getOrThrow(), so failures reach the caller as exceptions. Fetching the profile
 * also fetches its city and caches the result in preferences. Courier registration signs in
 * anonymously with Firebase first and sends the ID token, the device id and, when available, a
 * recaptcha registration token as headers.
 */
package com.melnolio.delivery.data

import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.melnolio.delivery.RecaptchaService
import com.melnolio.delivery.data.api.AppApiFactory
import com.melnolio.delivery.data.api.MerchantApi
import com.melnolio.delivery.data.api.ProfileApi
import com.melnolio.delivery.data.api.models.LanguageUpdateDto
import com.melnolio.delivery.data.api.models.LoginResponseDto
import com.melnolio.delivery.data.api.models.MeetingInfoDto
import com.melnolio.delivery.data.api.models.MerchantCityDto
import com.melnolio.delivery.data.api.models.PushTokenRequestDto
import com.melnolio.delivery.data.api.models.RegisterCourierRequest
import com.melnolio.delivery.data.api.models.VerifyPhoneNumberRequest
import com.melnolio.delivery.network.NetworkException
import com.melnolio.delivery.network.api
import com.melnolio.delivery.network.toApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import java.util.Locale

internal class ProfileRepositoryImpl(
    private val preferences: PreferencesProvider,
    private val userIdRepository: UserIdRepository,
    private val deviceIdRepository: DeviceIdRepository,
    private val apiFactory: AppApiFactory,
    private val recaptchaService: RecaptchaService,
) : ProfileRepository {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later language updates
     * can still run.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * A getter rather than a stored value, so apiFactory.api() is asked again on every use.
     */
    private val api: ProfileApi
        get() = apiFactory.api()

    private val merchantApi: MerchantApi
        get() = apiFactory.api()

    /**
     * Entries flagged isDuplicate are dropped before each remaining city is mapped to a DataItem.
     */
    override suspend fun merchantCities() = merchantApi
        .cities()
        .toApiResult { result ->
            result.filter { item -> !item.isDuplicate }.map { item -> item.toDataItem() }
        }
        .getOrThrow()

    override suspend fun meetings() = api
        .meetings()
        .toApiResult()
        .getOrThrow()
        .results
        .map(MeetingInfoDto::fromDto)

    override suspend fun registerPushToken(
        deviceId: String,
        type: PushTokenType,
        token: String,
    ) {
        api.sendPushToken(
            PushTokenRequestDto(
                deviceId = deviceId,
                tokenType = type,
                token = token,
            )
        )
    }

    /**
     * The city request needs profile.cityId, so the two calls must run in this order, and the
     * profile is stored in preferences only after both succeed.
     */
    override suspend fun updateProfile(): Profile {
        val profile = api
            .profile()
            .toApiResult()
            .getOrThrow()
        val city = merchantApi
            .city(profile.cityId)
            .toApiResult()
            .getOrThrow()
        val fetchedProfile = profile.fromDto(city)

        preferences.profile().set(fetchedProfile)
        return fetchedProfile
    }

    override fun updateLang(locale: Locale) {
        // Without a user id nothing is sent and the locale change is not reported.
        val userId = userIdRepository.userIdOrNull() ?: return
        // Launched on the repository scope, so the caller returns at once and never sees the
        // request's outcome.
        scope.launch {
            try {
                api.updateLang(
                    userId = userId,
                    dto = LanguageUpdateDto(lang = locale.toPrimaryLanguage()),
                )
            } catch (e: Throwable) {
                // Failures are ignored unless the scope has been cancelled
                ensureActive()
            }
        }
    }

    @Throws(NetworkException::class)
    override suspend fun registerCourier(formData: RegisterFormData) {
        // Anonymous Firebase sign-in supplies an ID token, and getIdToken(false) reuses a cached
        // token while it is still valid. A missing user or token aborts registration.
        val tokenResult = Firebase.auth
            .signInAnonymously()
            .await()
            .user
            ?.getIdToken(false)
            ?.await()
            ?: throw Throwable("Can't register, try again later")
        val token = tokenResult.token ?: throw Throwable("Can't register, try again later")
        api.registerCourier(
            dto = RegisterCourierRequest(
                firstName = formData.firstName,
                lastName = formData.lastName,
                cityId = formData.cityId,
                phoneNumber = formData.phoneNumber,
                isAgree = true,
            ),
            headers = mutableMapOf(
                USER_ID_HEADER to token,
                DEVICE_ID_HEADER to deviceIdRepository.read(),
            ).apply {
                // The registration-id header is added only when signUp returns a value; otherwise
                // the request carries just the user-id and device-id headers.
                recaptchaService.signUp()?.let { registrationId ->
                    put(REGISTRATION_ID_HEADER, registrationId.token)
                }
            },
        ).toApiResult().getOrThrow()
    }

    override suspend fun verifyPhoneNumber(
        otpCode: String,
        phoneNumber: String,
    ) = api
        .verifyPhoneNumber(
            VerifyPhoneNumberRequest(
                otpCode = otpCode,
                phoneNumber = phoneNumber,
            )
        )
        .toApiResult(LoginResponseDto::fromDto)
        .getOrThrow()

    companion object {
        private const val USER_ID_HEADER = "X-User-Id"
        private const val DEVICE_ID_HEADER = "X-Device-Id"

        private const val REGISTRATION_ID_HEADER = "X-Registration-Id"
    }
}

/**
 * Surrounding whitespace is trimmed from the city name used as the title.
 */
private fun MerchantCityDto.toDataItem(): DataItem {
    return DataItem(
        id = id.toLong(),
        title = name.trim(),
    )
}

/**
 * Portuguese of any region maps to pt-br, so Locale("pt", "PT") gives "pt-br", while Locale.GERMAN
 * gives "de".
 */
private fun Locale.toPrimaryLanguage(): String {
    val lang = language.lowercase()
    return if (lang == "pt") "pt-br" else lang
}
