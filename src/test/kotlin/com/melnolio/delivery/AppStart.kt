package com.melnolio.delivery

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import backend.CourierBackend
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.ui.AppRootVM
import com.melnolio.delivery.ui.AppState
import com.melnolio.delivery.ui.MainActivity
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowPackageManager

/**
 * Android's runtime always has a default handler for uncaught exceptions; without one, Crashlytics'
 * handler ends the whole JVM (System.exit) when a library thread throws.
 */
internal fun keepUncaughtExceptions() =
    Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in ${thread.name}: $e") }

/**
 * Starts the app the way its host does, on a fresh simulated device that has the companion dev app
 * installed and the backend stage stored by the dev menu pointing at the local backend of stubs/:
 * App is created from the manifest (after its content providers) when MainActivity is launched.
 * Use with [AppTestRunner] and @LazyApplication(LazyLoad.ON), so the device is set up before App exists.
 */
class AppStart : ExternalResource() {

    val backend = CourierBackend()
    lateinit var baseUrl: String
    lateinit var scenario: ActivityScenario<MainActivity>

    override fun before() {
        keepUncaughtExceptions()
        baseUrl = backend.start()
        installDevApp()
        storeStage(baseUrl)
    }

    /** Launches the app's launcher activity; App is created first if the test has not touched it yet. */
    fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also {
            scenario = it
            // A device has its ANDROID_ID (the app's device id for the backend); Robolectric's has none.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
            goOnline()
        }

    /**
     * Launches the app and logs the backend's seeded courier in through the app's own auth repository,
     * as the login screen does; returns once the app shows its working part.
     */
    fun launchSignedIn(): ActivityScenario<MainActivity> = launch().also {
        runBlocking { get<AuthRepository>(AuthRepository::class.java).login(CourierBackend.SEEDED_PHONE, CourierBackend.SEEDED_PASSWORD) }
        val root = get<AppRootVM>(AppRootVM::class.java)
        val end = System.currentTimeMillis() + 20_000
        while (root.appState.value != AppState.Working) {
            check(System.currentTimeMillis() < end) { "not working: ${root.appState.value}" }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
    }

    // A device on a validated network, as WorkManager's network constraint asks; Robolectric's has none.
    private fun goOnline() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    override fun after() {
        if (::scenario.isInitialized) scenario.close()
        stopKoin()
        backend.shutdown()
    }

    private fun installDevApp() {
        @Suppress("UNCHECKED_CAST")
        val packages = ShadowPackageManager::class.java.getDeclaredField("packageInfos")
            .apply { isAccessible = true }.get(null) as MutableMap<String, PackageInfo>
        packages[DEV_APP] = PackageInfo().apply {
            packageName = DEV_APP
            applicationInfo = ApplicationInfo().apply { packageName = DEV_APP; flags = ApplicationInfo.FLAG_INSTALLED }
        }
    }

    // What the dev menu's environment switch leaves in the app's preferences before a restart.
    private fun storeStage(baseUrl: String) {
        val prefs = File(
            RuntimeEnvironment.getTempDirectory().createIfNotExists("$APP-dataDir").toFile(),
            "shared_prefs/${APP}_preferences.xml",
        )
        prefs.parentFile.mkdirs()
        prefs.writeText("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n" +
            "<map><string name=\"pref:stage\">$baseUrl</string></map>\n")
    }

    private companion object {
        const val APP = "com.melnolio.delivery"
        const val DEV_APP = "com.melnolio.delivery.dev.app"
    }
}

/**
 * The app's start with a Compose rule, whose frame clock keeps endless animations (Lottie) from
 * busying the main looper. One test a class: Firebase's sessions client fails on Robolectric after a
 * test ends, which the Compose rule would report as the next test's failure.
 */
abstract class FromStart {
    val app = AppStart()
    val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)
}
