/*
 * Launches the app through the AppStart rule and checks two effects of its start: a file placed in
 * the data directory's cache folder beforehand gets deleted, and the notification manager then
 * holds exactly four channels with the expected importances. The channel checks run only after
 * awaitValue returns for the cleared cache.
 */
package com.melnolio.delivery.services

import android.app.NotificationManager
import android.content.Context
import androidx.core.content.getSystemService
import androidx.test.core.app.ApplicationProvider
import com.melnolio.delivery.AppStart
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** What the app's start does in the background: cache clean-up (ClearService) and notification channels. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class StartServicesTest {

    @get:Rule
    val app = AppStart()

    @Test
    fun startClearsTheCacheWithNoWorkPendingAndCreatesTheNotificationChannels() {
        val dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.melnolio.delivery-dataDir").toFile()
        // The cache folder may not exist yet, hence mkdirs; the file is written before launch so
        // only the start can remove it.
        val leftover = File(dataDir, "cache/JPEG_left_over.jpg").apply { parentFile!!.mkdirs(); writeText("photo") }

        app.launch()
        awaitValue(what = "cache cleared") { !leftover.exists() }

        val context = ApplicationProvider.getApplicationContext<Context>()
        // Keyed by id, one map equality fails on a missing channel, an extra one or a wrong
        // importance.
        val channels = context.getSystemService<NotificationManager>()!!.notificationChannels.associate { it.id to it.importance }
        assertEquals(
            mapOf("default" to NotificationManager.IMPORTANCE_HIGH, "loc" to NotificationManager.IMPORTANCE_LOW,
                "local" to NotificationManager.IMPORTANCE_HIGH, "order_cancellation" to NotificationManager.IMPORTANCE_HIGH),
            channels,
        )
        val cancellation = context.getSystemService<NotificationManager>()!!.getNotificationChannel("order_cancellation")
        // The sound URI must end in the raw resource's numeric id, compared as text.
        assertEquals("${R.raw.cancel_order}", cancellation.sound.lastPathSegment)
    }
}
