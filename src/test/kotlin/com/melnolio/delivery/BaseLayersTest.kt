/*
 * Tests the data and network layers under Robolectric without any activity. Each test starts Koin
 * by hand with the app's modules plus a test module, and may point the stored stage at an
 * in-process CourierBackend. The cases cover preferences surviving a Koin restart, how the stage
 * picks a backend URL in development and release, how error responses become ApiError values, and
 * a silent token refresh. tearDown stops Koin and the backend after every test, so each test
 * begins with a fresh container.
 */
package com.melnolio.delivery

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import backend.CourierBackend
import com.google.firebase.FirebaseApp
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.appconfig.Stage
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.LoginInfo
import com.melnolio.delivery.data.LoginResponse
import com.melnolio.delivery.data.PreferencesProvider
import com.melnolio.delivery.data.ProfileRepository
import com.melnolio.delivery.data.Region
import com.melnolio.delivery.data.TokenInfo
import com.melnolio.delivery.data.api.BackendSelector
import com.melnolio.delivery.data.dataModule
import com.melnolio.delivery.data.pushtoken.PushTokenSource
import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.ErrorCode
import com.melnolio.delivery.network.isUnauthorized
import com.melnolio.delivery.network.networkModule
import com.melnolio.delivery.network.toApiError
import com.melnolio.delivery.preferences.preferencesModule
import com.melnolio.delivery.remoteconfig.remoteConfigModule
import com.melnolio.delivery.serialization.serializationModule
import com.melnolio.delivery.services.StageService
import com.melnolio.delivery.services.push.FcmPushTokenSource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.danlew.android.joda.JodaTimeAndroid
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseLayersTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * JUnit creates a new instance for each test, so each test gets its own backend. Its start()
     * returns the address that startAppOnBackend stores as a dynamic stage.
     */
    private val backend = CourierBackend()

    @After
    fun tearDown() {
        // Without stopKoin, the next startKoin would fail because a global Koin context would
        // still be running.
        stopKoin()
        backend.shutdown()
    }

    /**
     * AppConfig in which only isDevelopment varies; the version fields come from the build and
     * isDebug is fixed at false.
     */
    private class TestAppConfig(override val isDevelopment: Boolean) : AppConfig {
        override val versionName = BuildConfig.VERSION_NAME
        override val versionCode = BuildConfig.VERSION_CODE
        override val isDebug = false
    }

    /**
     * The modules App starts for these layers; the last one holds the bindings they take from
     * di/appModule and platformModule, which are not in the build yet.
     */
    private fun startApp(isDevelopment: Boolean = true): Koin {
        JodaTimeAndroid.init(context)
        keepUncaughtExceptions()
        // FirebaseApp.initializeApp throws for a second default app, so this check lets startApp
        // run twice in one test, as the preferences test does.
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
        // A fixed ANDROID_ID, so any code reading the device id sees a known value.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        return startKoin {
            androidContext(context)
            modules(networkModule, preferencesModule, serializationModule, remoteConfigModule, dataModule, module {
                single<AppConfig> { TestAppConfig(isDevelopment) }
                // One StageService instance answers both as StageService and as BackendSelector,
                // so the network layer and these tests share the same stage decision.
                singleOf(::StageService) bind BackendSelector::class
                single<PushTokenSource> { FcmPushTokenSource() }
                // Gson writes a DateTime as its ISO string and reads it back in UTC. Joda's
                // equality includes the zone, so a stored expiry compares equal after a restart
                // only if it was created in UTC, as the preferences test's exp is.
                single {
                    GsonBuilder()
                        .registerTypeAdapter(DateTime::class.java, JsonSerializer<DateTime> { src, _, _ -> JsonPrimitive(src.toString()) })
                        .registerTypeAdapter(DateTime::class.java, JsonDeserializer { json, _, _ -> DateTime(json.asString, DateTimeZone.UTC) })
                        .create()
                }
            })
        }.koin
    }

    private fun startAppOnBackend(): Koin = startApp().also {
        // Stores the backend's address as a dynamic stage, which in development mode sends every
        // request to the in-process backend.
        it.get<PreferencesProvider>().stage().set(Stage.Dynamic(backend.start()))
    }

    @Test
    fun preferencesSurviveARestartAndClearKeepsStageAndRegion() {
        val exp = DateTime(2030, 1, 2, 3, 4, DateTimeZone.UTC)
        val login = LoginInfo(LoginResponse(TokenInfo("c1", exp, "access"), TokenInfo("c1", exp, "refresh")))
        val dynamic = Stage.Dynamic("idd-1234.courier.test")
        // The first Koin run writes a token, a dynamic stage and a region. stopKoin then drops
        // every in-memory object, so the second startApp can only see what was persisted.
        startApp().get<PreferencesProvider>().apply {
            token().set(login)
            stage().set(dynamic)
            region = Region.Peru
        }
        stopKoin()

        val prefs = startApp().get<PreferencesProvider>()
        assertEquals(login, prefs.token().get())
        assertEquals(dynamic, prefs.stage().get())
        assertEquals(Region.Peru, prefs.region)
        // clear() removes the login but keeps stage and region. A cleared token reads back as a
        // LoginInfo whose response is null, not as null itself.
        prefs.clear()
        assertNull(prefs.token().get().response)
        assertEquals(dynamic, prefs.stage().get())
        assertEquals(Region.Peru, prefs.region)
    }

    @Test
    fun stageChoosesTheBackendInDevelopmentOnly() {
        val koin = startApp()
        val prefs = koin.get<PreferencesProvider>()
        val development = koin.get<BackendSelector>()
        val release = StageService(prefs, TestAppConfig(isDevelopment = false))
        val unset = development.currentBackend()
        // Sets each static stage in turn and records the URL it yields; the map's key order
        // follows Stage.STATIC.
        val static = Stage.STATIC.associateWith { prefs.stage().set(it); development.currentBackend() }

        // With no stage stored, development falls back to Stable's URL.
        assertEquals(static[Stage.Stable], unset)
        assertEquals(3, static.values.toSet().size)
        assertTrue(static.values.all { it.startsWith("https://") })
        assertTrue(static.getValue(Stage.Stable).contains("stable") && static.getValue(Stage.Sandbox).contains("sandbox"))
        // A release config ignores the stored stage and returns Prod's URL, both before and after
        // a dynamic stage is stored.
        assertEquals(static[Stage.Prod], release.currentBackend())
        prefs.stage().set(Stage.Dynamic("idd-1234.courier.test"))
        assertEquals("https://idd-1234.courier.test", development.currentBackend())
        assertEquals(static[Stage.Prod], release.currentBackend())
        prefs.stage().set(Stage.Dynamic("http://127.0.0.1:8080"))
        assertEquals("http://127.0.0.1:8080", development.currentBackend())
    }

    @Test
    fun backendErrorsBecomeApiErrors() {
        val koin = startAppOnBackend()
        // A wrong password comes back as WRONG_REQUEST, carrying the backend's typed error list.
        val wrongPassword = assertThrows(ApiError::class.java) {
            runBlocking { koin.get<AuthRepository>().login(CourierBackend.SEEDED_PHONE, "wrong") }
        }
        assertEquals(ErrorCode.WRONG_REQUEST, wrongPassword.code)
        assertEquals(listOf("WRONG_CREDENTIALS" to "Wrong phone number or password"), wrongPassword.errors.map { it.type to it.message })

        // Calling updateProfile without a login fails as unauthorized, with code UNKNOWN rather
        // than a mapped code.
        val notLoggedIn = assertThrows(ApiError::class.java) {
            runBlocking { koin.get<ProfileRepository>().updateProfile() }
        }
        assertEquals(ErrorCode.UNKNOWN, notLoggedIn.code)
        assertTrue(notLoggedIn.isUnauthorized)
    }

    @Test
    fun errorBodiesOfOtherShapes() {
        // Builds an error Response as Retrofit would and converts it directly, with no network and
        // no Koin.
        fun error(code: Int, body: String) =
            Response.error<Unit>(code, body.toResponseBody("application/json".toMediaType())).toApiError()

        // An error item may be a bare string, which gives an empty type, or an object whose
        // message comes from msg; nested fields such as extra are skipped. Status 422 maps to
        // WRONG_REQUEST.
        val mixed = error(422, """{"errors": ["Too late", {"type": "LATE", "extra": {"a": [1, {}]}, "msg": "Order closed"}]}""")
        assertEquals(ErrorCode.WRONG_REQUEST, mixed.code)
        assertEquals(listOf("" to "Too late", "LATE" to "Order closed"), mixed.errors.map { it.type to it.message })

        // A non-JSON body still yields an ApiError from the status (403 gives NOT_ALLOWED), with
        // an empty error list instead of a parse failure.
        val malformed = error(403, "<html>Forbidden</html>")
        assertEquals(ErrorCode.NOT_ALLOWED, malformed.code)
        assertTrue(malformed.errors.isEmpty())
    }

    @Test
    fun expiredAccessTokenIsRefreshedSilently() {
        val koin = startAppOnBackend()
        val auth = koin.get<AuthRepository>()
        // Waits up to 5 seconds for isAuthorized to emit true before the token is expired, so the
        // test acts on a stored login.
        val login = runBlocking {
            auth.login(CourierBackend.SEEDED_PHONE, CourierBackend.SEEDED_PASSWORD)
                .also { withTimeout(5_000) { auth.isAuthorized().first { it } } }
        }
        // From here on, the stored access token is rejected, so the next authorized call must
        // refresh before it can succeed.
        backend.expireAccessTokens()

        val profile = runBlocking { koin.get<ProfileRepository>().updateProfile() }

        assertEquals(CourierBackend.SEEDED_COURIER_ID, profile.id)
        // The refresh revokes the old refresh token on the backend and replaces the stored access
        // token.
        assertTrue(backend.tokens.getValue(login.refreshToken.token).revoked)
        assertNotEquals(login.accessToken.token, koin.get<PreferencesProvider>().token().get().response?.accessToken?.token)
    }
}
