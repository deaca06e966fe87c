/*
 * Keeps the login session in the token preference, from which the current access token and the
 * authorized flag are derived as eagerly shared state flows. Login calls the API, saves the phone
 * and password in encrypted preferences, then stores the response. The synchronized refreshToken
 * uses the stored refresh token; on a 4xx reply it tries a silent login with the saved
 * credentials, and it logs out when that cannot succeed. Logout starts device unregistration,
 * deletes the push token and clears preferences and credentials in background coroutines.
 */
package com.melnolio.delivery.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.melnolio.delivery.data.api.AuthApi
import com.melnolio.delivery.data.api.AuthApiFactory
import com.melnolio.delivery.data.api.jwt
import com.melnolio.delivery.data.api.models.LoginRequestDto
import com.melnolio.delivery.data.api.models.LoginResponseDto
import com.melnolio.delivery.data.api.models.TokenRefreshRequestDto
import com.melnolio.delivery.data.pushtoken.PushTokenSource
import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.ErrorCode
import com.melnolio.delivery.network.isClientError
import com.melnolio.delivery.network.toApiResult
import com.melnolio.delivery.preferences.mapStateIn
import com.melnolio.delivery.util.flow.mapStateIn
import com.melnolio.delivery.util.retry.Retryer
import java.io.IOException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import retrofit2.HttpException

class AuthRepositoryImpl(
        context: Context,
        private val deviceIdRepository: DeviceIdRepository,
        private val authApiFactory: AuthApiFactory,
        private val preferencesProvider: PreferencesProvider,
        private val pushTokenSource: PushTokenSource,
        private val logsRepository: LogsRepository,
) : AuthRepository {

    /**
     * SupervisorJob keeps a failing child, such as unregistration or clearing, from cancelling its
     * siblings or the eager flows.
     */
    private val scope = CoroutineScope(SupervisorJob())

    /**
     * This is a getter, so the factory is asked for the API on each access.
     */
    private val api get() = authApiFactory.api(AuthApi::class.java)

    /**
     * Eager sharing keeps value current from construction; it is null when no login response is
     * stored.
     */
    private val _accessToken = preferencesProvider.token()
            .mapStateIn(scope, SharingStarted.Eagerly) { it.response?.accessToken?.token }

    private val _isAuthorized = _accessToken.mapStateIn(scope, SharingStarted.Eagerly) { it != null }

    override fun isAuthorized() = _isAuthorized

    /**
     * Lazy, so creation is tried once; if it throws, the failure is logged and credentials stay
     * null, which disables both saving them and silent re-login.
     */
    private val credentials: SharedPreferences? by lazy {
        try {
            val spec = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            EncryptedSharedPreferences.create(
                "secret",
                spec,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (t: Throwable) {
            logsRepository.recordNonFatal(t)
            null
        }
    }

    override fun getAccessToken(): String? {
        return _accessToken.value
    }

    override suspend fun login(phone: String, password: String): LoginResponse {
        val deviceId = deviceIdRepository.read()
        // getOrThrow propagates an API failure before anything is stored.
        val response = api.login(LoginRequestDto(phone, password, deviceId))
                .toApiResult(LoginResponseDto::fromDto)
                .getOrThrow()
        credentials?.edit(commit = true) {
            putString(KEY_USERNAME, phone)
            putString(KEY_PASSWORD, password)
        }
        // Saving the token updates _accessToken and _isAuthorized through their flows.
        preferencesProvider.token().set(LoginInfo(response))
        return response
    }

    override fun logout() {
        // The token is captured before clearing, because unregistration needs it.
        getAccessToken()?.let {
            scope.launch { unregisterDevice(it) }
        }
        pushTokenSource.deleteToken()

        // Clearing runs asynchronously, so the stored token may still exist right after logout
        // returns.
        scope.launch(Dispatchers.IO) {
            preferencesProvider.clear()
            credentials?.edit(commit = true) { clear() }
        }
    }

    /**
     * Synchronized so concurrent refreshes run one at a time, and a later caller sees the token
     * stored by the earlier one.
     */
    @Synchronized
    @Throws(IOException::class)
    override fun refreshToken(accessToken: String): String? {

        // To refresh the access-token we must have two things: refresh token and device ID.

        val storedToken = preferencesProvider.token().get()
        val response = storedToken.response ?: return null
        val currentToken = response.accessToken.token

        // If another caller already refreshed, the caller's token A differs from the stored B, so
        // B is returned without a network call.
        if (currentToken != accessToken) return currentToken

        val request = TokenRefreshRequestDto(response.refreshToken.token, deviceIdRepository.read())
        val responseDto = try {
            api.refreshToken(request).execute()
        } catch (t: RuntimeException) {
            logsRepository.recordNonFatal(t)
            throw IOException(t)
        }

        if (responseDto.isSuccessful) {
            val body = responseDto.body()
            if (body == null) {
                throw IOException("body == null")
            }
            val newResponse = body.fromDto()
            preferencesProvider.token().set(LoginInfo(newResponse))
            return newResponse.accessToken.token
        } else {
            // For example, 401 leads to silent re-login, while 503 throws IOException.
            if (responseDto.code().isClientError()) {
                // Probably the refresh token has expired, so let's try to login again in silence

                val username = credentials?.getString(KEY_USERNAME, null)
                val password = credentials?.getString(KEY_PASSWORD, null)

                if (!username.isNullOrEmpty() && !password.isNullOrEmpty()) {
                    val loginResponse = loginSilently(username, password)
                    if (loginResponse != null) {
                        return loginResponse.accessToken.token
                    }
                }

                // Reached when credentials are missing or the silent login yields null; the method
                // then returns null.
                logout()
            } else {
                throw IOException("HTTP ${responseDto.code()} ${responseDto.message()}")
            }
        }

        return null
    }

    @Throws(IOException::class)
    private fun loginSilently(username: String, password: String) = try {
        // Blocks the calling thread because refreshToken is synchronous; a success also re-saves
        // the credentials and the token.
        runBlocking { login(username, password) }
    } catch (e: ApiError) {
        when (e.code) {
            ErrorCode.WRONG_REQUEST -> {
                // Credentials are invalid so we can do nothing
                null
            }
            else -> throw IOException(e)
        }
    } catch (e: HttpException) {
        when (e.code().isClientError()) {
            true -> {
                // Credentials are invalid so we can do nothing
                null
            }
            else -> throw IOException("HTTP ${e.code()} ${e.message()}")
        }
    } catch (e: IOException) {
        throw e
    } catch (t: Throwable) {
        logsRepository.recordNonFatal(t)

        null
    }

    private suspend fun unregisterDevice(accessToken: String) {
        try {
            // The Retryer decides, through retryWhen, whether each failure is retried after the
            // next delay.
            val retry = Retryer { !it.isClientError() }
            val deviceId = deviceIdRepository.read()
            while (true) try {
                api.deleteDevice(
                    deviceId = deviceId,
                    accessToken = accessToken.jwt()
                )
                break
            } catch (t: Throwable) {
                // Rethrows cancellation, so a cancelled coroutine stops instead of retrying.
                coroutineContext.ensureActive()
                if (retry.retryWhen(t)) delay(retry.delays.next()) else throw t
            }
        } catch (t: Throwable) {
            // A final failure is swallowed unless the coroutine was cancelled.
            coroutineContext.ensureActive()
        }
    }
}
