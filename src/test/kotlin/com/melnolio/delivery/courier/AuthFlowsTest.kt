package com.melnolio.delivery.courier

import android.app.Application
import android.provider.Settings.Secure
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import backend.CourierBackend
import com.google.firebase.FirebaseApp
import com.melnolio.delivery.StaticAppConfig
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.appconfig.Stage
import com.melnolio.delivery.courier.presentation.login.LoginVM
import com.melnolio.delivery.courier.presentation.moderation.ModerationScreenVM
import com.melnolio.delivery.courier.presentation.moderation.ModerationState
import com.melnolio.delivery.courier.presentation.region.RegionSelectionVM
import com.melnolio.delivery.courier.presentation.registration.RegistrationFormVM
import com.melnolio.delivery.courier.presentation.registration.VerifyPhoneNumberVM
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.PreferencesProvider
import com.melnolio.delivery.data.ProfileRepository
import com.melnolio.delivery.data.Region
import com.melnolio.delivery.data.api.BackendSelector
import com.melnolio.delivery.data.dataModule
import com.melnolio.delivery.dev.menu.DevMenuViewModel
import com.melnolio.delivery.dev.menu.devMenuModule
import com.melnolio.delivery.di.appModule
import com.melnolio.delivery.di.viewModelsModule
import com.melnolio.delivery.location.coreLocationModule
import com.melnolio.delivery.network.networkModule
import com.melnolio.delivery.orders.ordersModule
import com.melnolio.delivery.ordershistory.ordersHistoryModule
import com.melnolio.delivery.platformModule
import com.melnolio.delivery.preferences.preferencesModule
import com.melnolio.delivery.remoteconfig.remoteConfigModule
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.serialization.serializationModule
import com.melnolio.delivery.shifts.shiftsModule
import com.melnolio.delivery.ui.AppRootVM
import com.melnolio.delivery.ui.AppState
import com.melnolio.delivery.ui.component.BannerHolder
import com.melnolio.delivery.ui.component.BannerType
import com.melnolio.delivery.ui.order.orderStatusModule
import com.melnolio.delivery.ui.text.LocalizedString
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.runBlocking
import net.danlew.android.joda.JodaTimeAndroid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.time.OffsetDateTime
import java.util.concurrent.TimeUnit

private const val DEVICE_ID = "robolectric-device"

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthFlowsTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    private val backend = CourierBackend()

    @After
    fun tearDown() {
        stopKoin()
        backend.shutdown()
        BannerHolder.bannerData.value = null
    }

    /**
     * Starts Koin with App's modules, as App.onCreate does, after the app's startup provider (which
     * Robolectric does not run here: it sets up WorkManager). The app is in development mode (the dev
     * app installed), in which the stored stage applies; DevApp checks that once a process, so the
     * config says it here.
     */
    private fun startApp(onBackend: Boolean = true): Koin {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        JodaTimeAndroid.init(context)
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
        Secure.putString(context.contentResolver, Secure.ANDROID_ID, DEVICE_ID)
        val development = module {
            single<AppConfig> { object : AppConfig by StaticAppConfig { override val isDevelopment = true } }
        }
        val koin = startKoin {
            androidContext(context)
            modules(
                devMenuModule, networkModule, preferencesModule, coreLocationModule, serializationModule,
                remoteConfigModule, appModule, platformModule, viewModelsModule, dataModule, orderStatusModule,
                ordersHistoryModule, shiftsModule, ordersModule, courierModule, development,
            )
        }.koin
        if (onBackend) koin.get<PreferencesProvider>().stage().set(Stage.Dynamic(backend.start()))
        return koin
    }

    /** Runs the main looper (and its delays) until [value] gives non-null, for up to 20 s. */
    private fun <T : Any> awaitUi(value: () -> T?): T {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20)
        while (true) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            value()?.let { return it }
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** The banner a screen's action posts, once the action is over. */
    private fun awaitBanner(isLoading: State<Boolean>) = awaitUi { BannerHolder.bannerData.value?.takeIf { !isLoading.value } }
        .also { BannerHolder.bannerData.value = null }

    private fun AppRootVM.await(state: AppState) = awaitUi { appState.value.takeIf { it == state } }

    private fun AuthRepository.awaitAuthorized(authorized: Boolean) = awaitUi { isAuthorized().value.takeIf { it == authorized } }

    @Test
    fun regionThenLogin() {
        val koin = startApp()
        val root = koin.get<AppRootVM>()
        val login = koin.get<LoginVM>()
        assertEquals(AppState.Auth, root.appState.value)

        koin.get<RegionSelectionVM>().onRegionSelected(Region.Kazakhstan)
        assertEquals(Region.Kazakhstan, koin.get<PreferencesProvider>().region)
        assertEquals("KZ", login.countryIso2)

        backend.shutdown()
        login.login(CourierBackend.SEEDED_PHONE, CourierBackend.SEEDED_PASSWORD)
        assertEquals(LocalizedString.resource(R.string.no_network_error), awaitBanner(login.isLoading).title)
        koin.get<PreferencesProvider>().stage().set(Stage.Dynamic(backend.start()))

        login.login(CourierBackend.SEEDED_PHONE, "wrong-password")
        val banner = awaitBanner(login.isLoading)
        assertEquals(LocalizedString.resource(R.string.incorrect_login_input), banner.title)
        assertNull(banner.detail)
        assertEquals(BannerType.ERROR, banner.type)
        assertFalse(koin.get<AuthRepository>().isAuthorized().value)

        login.login(CourierBackend.SEEDED_PHONE, CourierBackend.SEEDED_PASSWORD)
        // The seeded courier works with a schedule: once the profile is loaded, the app shows the working part.
        root.await(AppState.Working)
        assertFalse(login.isLoading.value)
        assertNull(BannerHolder.bannerData.value)
        val access = koin.get<AuthRepository>().getAccessToken()!!
        assertEquals(DEVICE_ID, backend.tokens.getValue(access).deviceId)
    }

    @Test
    fun registrationAndPhoneCodeLeadToModeration() {
        val koin = startApp()
        val root = koin.get<AppRootVM>()
        koin.get<RegionSelectionVM>().onRegionSelected(Region.Kazakhstan)
        val form = koin.get<RegistrationFormVM>()
        val city = awaitUi { form.merchantCities.firstOrNull { it.id == 2L } }
        val phone = "+77011234567"
        form.onNameChanged("  Aigerim   Sara ")
        form.onSurnameChanged("Nurlanova")
        form.onCitySelected(city)
        form.onPhoneNumberChanged(phone, true)
        form.onIsEulaAcceptedChanged(true)
        assertFalse(form.isFormValid.value)
        form.onIsPrivacyAcceptedChanged(true)
        assertTrue(form.isFormValid.value)

        form.submitForm()
        val sent = awaitUi { form.dataToConfirm.value }
        val registration = backend.registrations.single()
        assertEquals(listOf("Aigerim Sara", "Nurlanova", 2, phone, DEVICE_ID), registration.run { listOf(firstName, lastName, cityId, this.phone, deviceId) })

        val verify = koin.get<VerifyPhoneNumberVM> { parametersOf(sent) }
        val code = backend.phoneCode(phone)!!
        verify.pinCode.value = code.map { if (it == '0') "1" else "0" }
        verify.submit()
        val banner = awaitBanner(verify.isLoading)
        assertEquals(LocalizedString.resource(R.string.app_error), banner.title)
        assertEquals(LocalizedString.raw("Wrong code"), banner.detail)
        assertEquals(AppState.Auth, root.appState.value)

        verify.pinCode.value = code.map { it.toString() }
        verify.submit()
        // A newly registered courier waits for the interview invitation.
        root.await(AppState.Moderation(ModerationState.InterviewConfirmationWaiting))
        assertEquals(backend.courierByPhone(phone)!!.id, backend.tokens.getValue(koin.get<AuthRepository>().getAccessToken()!!).courierId)
        assertNull(backend.phoneCode(phone))
    }

    @Test
    fun moderationStatesFollowTheProfileStatus() {
        val koin = startApp()
        val root = koin.get<AppRootVM>()
        val profiles = koin.get<ProfileRepository>()
        val courier = backend.couriers.getValue(CourierBackend.SEEDED_COURIER_ID)
        val meetingAt = OffsetDateTime.now().plusDays(2).withNano(0)
        backend.meetings += CourierBackend.Meeting("m1", courier.id, meetingAt, "Office, 5")
        runBlocking { koin.get<AuthRepository>().login(CourierBackend.SEEDED_PHONE, CourierBackend.SEEDED_PASSWORD) }
        root.await(AppState.Working)

        val expected = listOf(
            8 to AppState.Moderation(ModerationState.Blocked),
            29 to AppState.Moderation(ModerationState.Rejected),
            6 to AppState.Moderation(ModerationState.Blocked),
            40 to AppState.Moderation(ModerationState.InfoAndDocumentsRequested),
            CourierBackend.STATUS_INTERVIEW_WAITING to AppState.Moderation(ModerationState.InterviewConfirmationWaiting),
            70 to AppState.Working,
            999 to AppState.Moderation(ModerationState.Unknown),
        )
        for ((status, state) in expected) {
            courier.statusId = status
            runBlocking { profiles.updateProfile() }
            root.await(state)
        }

        // An invited courier is shown the place and time of the interview, polled from the backend.
        courier.statusId = 21
        runBlocking { profiles.updateProfile() }
        val invited = awaitUi { ((root.appState.value as? AppState.Moderation)?.state as? ModerationState.InterviewInvited)?.takeIf { it.place != null } }
        assertEquals("Office, 5", invited.place)
        assertEquals(meetingAt.toInstant().toEpochMilli(), invited.time!!.millis)
    }

    @Test
    fun logoutFromModerationEndsTheSession() {
        val koin = startApp()
        val root = koin.get<AppRootVM>()
        val auth = koin.get<AuthRepository>()
        backend.couriers.getValue(CourierBackend.SEEDED_COURIER_ID).statusId = 29
        val login = runBlocking { auth.login(CourierBackend.SEEDED_PHONE, CourierBackend.SEEDED_PASSWORD) }
        root.await(AppState.Moderation(ModerationState.Rejected))

        koin.get<ModerationScreenVM>().logout()

        root.await(AppState.Auth)
        auth.awaitAuthorized(false)
        assertNull(auth.getAccessToken())
        assertNull(koin.get<PreferencesProvider>().token().get().response)
        // The device is deleted on the backend: the session's tokens no longer work.
        awaitUi { backend.tokens.getValue(login.accessToken.token).revoked.takeIf { it } }
        assertTrue(backend.tokens.getValue(login.refreshToken.token).revoked)
    }

    @Test
    fun devMenuShowsVersionAtStageAndSwitchesToADynamicHost() {
        val koin = startApp(onBackend = false)
        // The menu collects its label, as the screen does.
        val menu = koin.get<DevMenuViewModel>().apply { appInfo.launchIn(viewModelScope) }
        val version = koin.get<AppConfig>().run { "$versionName ($versionCode)" }
        assertEquals("$version @ stable", menu.appInfo.value)

        menu.onStageClick(Stage.Dynamic("idd-1234.courier.test"))
        assertEquals("$version @ idd-1234", awaitUi { menu.appInfo.value.takeIf { it.endsWith("idd-1234") } })
        assertEquals("https://idd-1234.courier.test", koin.get<BackendSelector>().currentBackend())

        val url = backend.start()
        menu.onStageClick(Stage.Dynamic(url))
        assertEquals("$version @ dynamic", awaitUi { menu.appInfo.value.takeIf { it.endsWith("dynamic") } })
        assertEquals(Stage.Dynamic(url), koin.get<PreferencesProvider>().stage().get())
        // The app now reaches the chosen host.
        runBlocking { koin.get<AuthRepository>().login(CourierBackend.SEEDED_PHONE, CourierBackend.SEEDED_PASSWORD) }
        assertEquals(1, backend.tokens.values.count { !it.refresh })
    }
}
