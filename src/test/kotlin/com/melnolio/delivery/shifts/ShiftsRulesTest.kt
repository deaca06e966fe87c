/*
 * Checks how ShiftsController picks the current and next shift against a fake CourierBackend,
 * without launching the app. startSignedIn starts the backend and the platform pieces Robolectric
 * skips. It then starts Koin with only appBindings and the platform, data and shifts modules,
 * signs the seeded courier in and waits for the user id. Each test edits the seeded shifts before
 * startSignedIn and then reads shiftsInfo until a matching value appears. tearDown stops Koin and
 * the backend so the next test can start both again.
 */
package com.melnolio.delivery.shifts

import android.app.Application
import android.provider.Settings.Secure
import androidx.test.core.app.ApplicationProvider
import backend.CourierBackend
import com.google.firebase.FirebaseApp
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.keepUncaughtExceptions
import com.melnolio.delivery.appconfig.Stage
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.PreferencesProvider
import com.melnolio.delivery.data.ProfileRepository
import com.melnolio.delivery.data.UserIdRepository
import com.melnolio.delivery.data.api.BackendSelector
import com.melnolio.delivery.data.dataModule
import com.melnolio.delivery.platformModule
import com.melnolio.delivery.orders.models.Settings
import com.melnolio.delivery.orders.models.settingsDeserializer
import com.melnolio.delivery.orders.models.settingsSerializer
import com.melnolio.delivery.services.StageService
import com.melnolio.delivery.shifts.services.ShiftsController
import com.melnolio.delivery.util.platform.ProcessStateProvider
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.danlew.android.joda.JodaTimeAndroid
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.OffsetDateTime

/**
 * The bindings of di/appModule that the modules under test take (appModule's eager services need
 * the whole app): a development config, so the stored stage applies, the stage service as backend
 * selector, the app's Gson and the process state.
 */
private val appBindings = module {
    single<AppConfig> {
        object : AppConfig {
            override val versionName = "1.17.1"
            override val versionCode = 85
            override val isDebug = false
            override val isDevelopment = true
        }
    }
    // Koin's bind makes the one StageService instance answer requests for both StageService and
    // BackendSelector.
    single { StageService(get(), get()) } bind BackendSelector::class
    single {
        // Each type gets its serializer and deserializer registered separately; DateTime strings
        // are parsed in the UTC zone.
        GsonBuilder()
            .registerTypeAdapter(DateTime::class.java, JsonSerializer<DateTime> { src, _, _ -> JsonPrimitive(src.toString()) })
            .registerTypeAdapter(DateTime::class.java, JsonDeserializer { json, _, _ -> DateTime(json.asString, DateTimeZone.UTC) })
            .registerTypeAdapter(LocalDate::class.java, JsonSerializer<LocalDate> { src, _, _ -> JsonPrimitive(src.toString()) })
            .registerTypeAdapter(LocalDate::class.java, JsonDeserializer { json, _, _ -> LocalDate(json.asString) })
            .registerTypeAdapter(Settings::class.java, settingsDeserializer)
            .registerTypeAdapter(Settings::class.java, settingsSerializer)
            .create()
    }
    single { ProcessStateProvider() }
}

/** Starts Koin with the app's modules on [backend]'s stage and signs the seeded courier in. */
internal fun startSignedIn(backend: CourierBackend, vararg modules: Module) = runBlocking {
    // The returned url becomes the dynamic stage stored below.
    val url = backend.start()
    val context = ApplicationProvider.getApplicationContext<Application>()
    // As App and the app's FirebaseInitProvider do; Robolectric runs neither here.
    JodaTimeAndroid.init(context)
    keepUncaughtExceptions()
    // initializeApp fails if the default app already exists, as it does when an earlier test in
    // the same process initialized it.
    if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
    // Stored before startKoin and the login, so the device id is present for anything that reads
    // it from here on.
    Secure.putString(context.contentResolver, Secure.ANDROID_ID, "robolectric-device")
    startKoin {
        androidContext(context)
        // Test-specific modules are appended after the app's own.
        modules(appBindings, platformModule, dataModule, shiftsModule, *modules)
    }
    val koin = GlobalContext.get()
    // Stored first so the login and profile calls that follow run with the fake backend's url in
    // place.
    koin.get<PreferencesProvider>().stage().set(Stage.Dynamic(url))
    koin.get<AuthRepository>().login(CourierBackend.SEEDED_PHONE, CourierBackend.SEEDED_PASSWORD)
    koin.get<ProfileRepository>().updateProfile()
    // The app's eager UserController keeps the user id flow live from its start; here this wait starts it,
    // so the controllers under test see the signed-in user and not the flow's first null.
    withTimeout(30_000) { koin.get<UserIdRepository>().userId.first { it != null } }
    // The Koin instance is the runBlocking result, so callers fetch the controller under test from
    // it.
    koin
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShiftsRulesTest {

    /**
     * JUnit 4 makes a new instance for each test method, so each test starts from a freshly seeded
     * backend.
     */
    private val backend = CourierBackend()

    @After
    fun tearDown() {
        // Without stopKoin, the next test's startKoin would fail because Koin would still be
        // running.
        stopKoin()
        backend.shutdown()
    }

    /**
     * single throws unless exactly one seeded shift matches, so the tests also depend on the seed
     * having one shift before now and one after.
     */
    private fun CourierBackend.shiftStartingAt(at: (OffsetDateTime) -> Boolean) = shifts.values.single { at(it.startAt) }

    @Test
    fun aFinishedShiftIsNotCurrentEvenInsideItsHours() = runBlocking {
        val now = OffsetDateTime.now()
        val running = backend.shiftStartingAt { it.isBefore(now) }
        val tomorrow = backend.shiftStartingAt { it.isAfter(now) }
        // Both the status and the finished flag are set, so the running shift counts as closed
        // although now lies inside its hours.
        running.status = CourierBackend.SHIFT_CLOSED
        running.isFinished = true
        val controller = startSignedIn(backend).get<ShiftsController>()

        // The first emissions can be null or lack a next shift, so the test waits up to 30 s for
        // one that has it.
        val info = withTimeout(30_000) { controller.shiftsInfo.filterNotNull().first { it.next != null } }
        assertNull(info.current)
        assertEquals(tomorrow.id, info.next!!.shift.id)
    }

    @Test
    fun anEndedShiftStaysCurrentOnlyWhileInWork() = runBlocking {
        val now = OffsetDateTime.now()
        // Removing every shift that started before now leaves the added one as the only candidate
        // for current.
        backend.shifts.values.removeIf { it.startAt.isBefore(now) }
        // Example: the shift started nine hours ago, ended one hour ago, and is still
        // SHIFT_WORKING with startedAt nine hours back.
        val ended = backend.addShift(
            CourierBackend.Shift("ended-shift", CourierBackend.SEEDED_COURIER_ID, now.minusHours(9), now.minusHours(1), 1,
                status = CourierBackend.SHIFT_WORKING, startedAt = now.minusHours(9).toInstant())
        )
        val controller = startSignedIn(backend).get<ShiftsController>()
        controller.forceRefresh()

        val info = withTimeout(30_000) { controller.shiftsInfo.filterNotNull().first { it.current != null } }
        assertEquals(ended.id, info.current!!.shift.id)
        // The shift stays current although its hours have passed, because it is in work.
        assertTrue(info.current!!.endsBeforeNow)

        ended.status = CourierBackend.SHIFT_NEW
        // The predicate matches any info whose current shift is absent or not working; the
        // assertion then requires that current be null.
        controller.forceRefresh()
        // Once not in work, an ended shift is no fallback for the current one.
        assertNull(withTimeout(30_000) { controller.shiftsInfo.first { it?.current?.shift?.isWorking() != true } }!!.current)
    }
}
