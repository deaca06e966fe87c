/*
 * Runs location tracking end to end from the app's launch. Location and notification permissions,
 * a fused provider on the shadow LocationManager and a working shift are all set up before the app
 * starts. The test then feeds a device fix until the backend stores an upload. It replays the
 * recorded LocationTrackingService start through Robolectric to check the foreground notification.
 * Finally it closes the shift through ShiftsController and waits until a stop of that same service
 * is recorded.
 */
package com.melnolio.delivery.location

import android.Manifest
import android.app.Application
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.core.content.getSystemService
import androidx.test.core.app.ApplicationProvider
import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.services.LocationTrackingService
import com.melnolio.delivery.services.NotificationService
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.services.awaitValue
import com.melnolio.delivery.services.koin
import com.melnolio.delivery.shifts.services.ShiftsController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLocationManager

/** Location tracking during a shift, from the app's start. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class LocationTrackingTest : FromStart() {

    @Test
    fun onShiftTheForegroundServiceRunsAndTheDeviceLocationIsUploadedUntilTheShiftCloses() {
        // The courier granted location (and notifications) before, as the app asks on a device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
        )
        // The device's fused location provider (Google's location services).
        shadowOf(RuntimeEnvironment.getApplication().getSystemService<LocationManager>())
            .setProviderProperties("fused", ShadowLocationManager.ProviderProperties(Criteria().apply { accuracy = Criteria.ACCURACY_FINE; powerRequirement = Criteria.POWER_LOW }))
        // minBy picks the shift with the earliest startAt and throws NoSuchElementException if the
        // backend holds no shifts.
        app.backend.shifts.values.minBy { it.startAt }.status = CourierBackend.SHIFT_WORKING
        app.launchSignedIn()

        val application = ApplicationProvider.getApplicationContext<Application>()
        val device = shadowOf(application.getSystemService<LocationManager>())
        val here = Location("fused").apply {
            latitude = 55.7512; longitude = 37.6184; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        // The fix is simulated inside the awaited block, so each run of the block sends it again
        // until firstOrNull finds the first location the backend stored.
        val sent = awaitValue(what = "location upload") { device.simulateLocation(here); app.backend.locations.firstOrNull() }
        assertEquals(listOf(55.7512, 37.6184, CourierBackend.SEEDED_COURIER_ID), listOf(sent.latitude, sent.longitude, sent.courierId))

        // generateSequence ends at the first null, and first throws if no recorded start names the
        // service; starts of other services ahead of it are consumed from the queue.
        val start = generateSequence { shadowOf(application).nextStartedService }
            .first { it.component?.className == LocationTrackingService::class.java.name }
        assertEquals("START_FOREGROUND", start.action)
        // Robolectric only records startService, so the recorded intent is run through create and
        // onStartCommand (flags 0, start id 1) to reach the foreground path.
        val service = Robolectric.buildService(LocationTrackingService::class.java, start).create().startCommand(0, 1).get()
        assertEquals(47806, shadowOf(service).lastForegroundNotificationId)
        assertEquals(NotificationService.CHANNEL_ID_LOCATION, shadowOf(service).lastForegroundNotification.channelId)

        // closeShift suspends, so runBlocking holds the test thread until it returns.
        runBlocking { koin<ShiftsController>().closeShift() }
        // The safe calls keep the check false while no stopped service is queued.
        awaitValue(what = "service stopped") { shadowOf(application).nextStoppedService?.component?.className == LocationTrackingService::class.java.name }
    }
}
