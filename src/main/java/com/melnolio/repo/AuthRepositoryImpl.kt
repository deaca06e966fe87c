/*
 * Keeps the signed-in session in preferences and recovers from expired tokens. Login stores the
 * returned token pair, plus the phone and password in an encrypted preference file, and the access
 * token and isAuthorized flows are derived eagerly from the stored token. refreshToken is
 * synchronized, so callers holding the same stale token cause only one network refresh. When the
 * server rejects the refresh token with a 4xx, it replays the saved credentials and logs out if
 * that fails. Logout clears local state at once and unregisters the device in the background.
 */
package com.melnolio.repo

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.melnolio.api.AuthApi
import com.melnolio.api.AuthApiFactory
import com.melnolio.api.jwt
import com.melnolio.api.models.LoginRequestDto
import com.melnolio.api.models.LoginResponseDto
import com.melnolio.api.models.TokenRefreshRequestDto
import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.ErrorCode
import com.melnolio.delivery.network.isClientError as isNetworkClientError
import com.melnolio.delivery.preferences.mapStateIn
import com.melnolio.delivery.util.flow.mapStateIn
import com.melnolio.delivery.util.retry.Retryer
import com.melnolio.repo.models.LoginResponse
import com.melnolio.repo.pushtoken.PushTokenSource
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import retrofit2.HttpException

class AuthRepositoryImpl(
    context: Context,
    private val deviceIdRepository: DeviceIdRepository,
    private val apiFactory: AuthApiFactory,
    private val preferencesProvider: PreferencesProvider,
    private val pushTokenSource: PushTokenSource,
    private val logsRepository: LogsRepository,
) : BaseApiRepository(), AuthRepository {

    private val scope: CoroutineScope = CoroutineScope(SupervisorJob())

    /**
     * Null when the stored login info has no response.
     */
    private val _accessToken: StateFlow<String?> = preferencesProvider.token()
        .mapStateIn(scope, SharingStarted.Eagerly) { it.response?.accessToken?.token }

    override val isAuthorized: StateFlow<Boolean> = _accessToken
        .mapStateIn(scope, SharingStarted.Eagerly) { it != null }

    /**
     * Created on first use; if creating the encrypted file fails, the error is logged and the
     * property stays null, so credentials are neither saved nor read.
     */
    private val credentials: SharedPreferences? by lazy {
        runCatching {
            EncryptedSharedPreferences.create(
                "secret",
                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        }.onFailure(logsRepository::recordNonFatal)
            .getOrNull()
    }

    private fun api(): AuthApi = apiFactory.api(AuthApi::class.java)

    override fun getAccessToken(): String? = _accessToken.value

    override suspend fun login(phone: String, password: String): LoginResponse {
        val deviceId = deviceIdRepository.read()
        val dto = LoginRequestDto(phone, password, deviceId)
        val response = api().login(dto)
            .fromApiRepositoryAsync(LoginResponseDto::fromDto)

        // If the request above throws, neither the token nor the credentials are written.
        preferencesProvider.token().set(LoginInfo(response))
        // commit = true writes synchronously, so the credentials are on disk before login returns.
        credentials?.edit(commit = true) {
            putString(KEY_USERNAME, phone)
            putString(KEY_PASSWORD, password)
        }
        return response
    }

    override fun logout() {
        // The token is read before local state is cleared so the background unregister still has
        // it.
        getAccessToken()?.let { accessToken ->
            scope.launch { unregisterDevice(accessToken) }
        }
        preferencesProvider.clear()
        pushTokenSource.deleteToken()
        credentials?.edit(commit = true) { clear() }
    }

    /**
     * Example: two requests fail with token A; the first refreshes to B, the second then sees B
     * stored instead of A and returns B without a network call.
     */
    @Synchronized
    @Throws(IOException::class)
    override fun refreshToken(accessToken: String): String? {
        // Nothing stored means not signed in, so there is nothing to refresh.
        val oldToken = preferencesProvider.token().get().response ?: return null
        if (oldToken.accessToken.token != accessToken) return oldToken.accessToken.token
        val dto = TokenRefreshRequestDto(oldToken.refreshToken.token, deviceIdRepository.read())
        val response = try {
            api().refreshToken(dto).execute()
        } catch (e: RuntimeException) {
            // Runtime failures are logged and rewrapped so callers only see IOException.
            logsRepository.recordNonFatal(e)
            throw IOException(e)
        }

        return if (response.isSuccessful) {
            val body = response.body() ?: throw IOException("body == null")
            val newToken = body.fromDto()
            preferencesProvider.token().set(LoginInfo(newToken))
            newToken.accessToken.token
        } else {
            // Any other failure code, such as 5xx, throws and keeps the session for a later
            // attempt; only 4xx goes on to re-login.
            if (!isClientError(response.code())) {
                throw IOException("HTTP ${response.code()} ${response.message()}")
            }
            // The refresh token was rejected: try to log in again with the stored credentials
            val username: String? = credentials?.getString(KEY_USERNAME, null)
            val password: String? = credentials?.getString(KEY_PASSWORD, null)
            if (!username.isNullOrEmpty() && !password.isNullOrEmpty()) {
                val newToken = loginSilently(username, password)
                if (newToken != null) return newToken.accessToken.token
            }
            // Reached when no credentials are stored or the silent login returned null.
            logout()
            null
        }
    }

    /**
     * Runs the suspend login on the calling thread. It returns null when the credentials are
     * rejected (WRONG_REQUEST or a 4xx) or on unexpected errors, which are logged. Other API and
     * HTTP errors become IOException.
     */
    @Throws(IOException::class)
    private fun loginSilently(phone: String, password: String): LoginResponse? {
        return try {
            runBlocking { login(phone, password) }
        } catch (e: ApiError) {
            if (e.code != ErrorCode.WRONG_REQUEST) throw IOException(e)
            null
        } catch (e: HttpException) {
            if (!isClientError(e.code())) {
                throw IOException("HTTP ${e.code()} ${e.message()}")
            }
            null
        } catch (e: IOException) {
            // This clause must stay before the Throwable catch, which would otherwise turn network
            // failures into null.
            throw e
        } catch (e: Throwable) {
            logsRepository.recordNonFatal(e)
            null
        }
    }

    /**
     * Retries the delete until it succeeds or the retryer refuses the error, waiting
     * retryer.delays.next() between attempts.
     */
    private suspend fun unregisterDevice(accessToken: String) {
        try {
            val retryer = Retryer { !it.isNetworkClientError() }
            val deviceId = deviceIdRepository.read()
            while (true) {
                try {
                    api().deleteDevice(deviceId, jwt(accessToken))
                    break
                } catch (e: Throwable) {
                    // A cancelled job stops here instead of retrying.
                    currentCoroutineContext().ensureActive()
                    if (!retryer.retryWhen(e)) throw e
                    delay(retryer.delays.next())
                }
            }
        } catch (e: Throwable) {
            // Failures are ignored, only cancellation is propagated
            currentCoroutineContext().ensureActive()
        }
    }
}

private const val KEY_USERNAME = "username"

private const val KEY_PASSWORD = "password"

/**
 * The range is half-open: 400 counts, 500 does not.
 */
private fun isClientError(responseCode: Int): Boolean = responseCode in 400 until 500
