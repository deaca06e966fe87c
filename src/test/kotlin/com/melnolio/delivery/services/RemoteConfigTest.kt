package com.melnolio.delivery.services

import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.melnolio.delivery.AppStart
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.location.LocationSyncPeriods
import com.melnolio.delivery.network.LowQualityInternetSettings
import com.melnolio.delivery.remoteconfig.RemoteConfig
import java.io.File
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The remote config values the app reads, from the app's start (offline: no fetch reaches Firebase). */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class RemoteConfigTest {

    @get:Rule
    val app = AppStart()

    @Test
    fun valuesActivatedOnTheDeviceAreParsedByTheAppAndMissingOnesAreAbsent() {
        // What an earlier fetch left activated on the device, written by Firebase's own container class
        // under its file name for the app's Firebase id (res/values/firebase_config.xml).
        val activated = ConfigContainer.newBuilder().withFetchTime(Date())
            .replaceConfigsWith(mapOf("location_sync_periods" to """{"idle": 60, "on_shift": 15}""")).build()
        File(RuntimeEnvironment.getTempDirectory().createIfNotExists("com.melnolio.delivery-dataDir").toFile(), "files/frc_${APP_ID}_firebase_activate.json")
            .apply { parentFile!!.mkdirs(); writeText(activated.toString()) }

        app.launch()
        assertEquals(APP_ID, FirebaseApp.getInstance().options.applicationId)
        val config = koin<RemoteConfig>()
        assertEquals(LocationSyncPeriods(idle = 60, onShift = 15, onBreak = 180), config.get(LocationSyncPeriods.REMOTE_KEY))
        assertNull(config.get(LowQualityInternetSettings.REMOTE_KEY))
    }

    private companion object {
        const val APP_ID = "1:1234567890:android:0123456789abcdef"
    }
}
