/*
 * Signs in with one order already assigned and checks the "order assigned" alert. The alert is
 * notification 0x7f on the "local" channel, with vibration and sound. Every created MediaPlayer
 * counts as one sound. After the notification is swiped away, it is posted again within 10 s of
 * looper time with exactly one more sound. Logging out removes it and cancels vibration.
 */
package com.melnolio.delivery.services

import android.app.NotificationManager
import android.content.Context
import android.media.MediaPlayer
import android.os.Vibrator
import androidx.core.content.getSystemService
import androidx.test.core.app.ApplicationProvider
import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.data.AuthRepository
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer

/** The "order assigned" alert (LocalOrderNotificationGenerator), from the app's start. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class OrderAlertTest : FromStart() {

    @Test
    fun assignedOrderAlertRepeatsWhileItWaitsAndStopsOnLogout() {
        // The device's media framework plays any sound; each player the app creates is one sound.
        val sounds = mutableListOf<MediaPlayer>()
        // Every data source gets a 400 ms duration and no preparation delay, so the players the
        // app creates can prepare and play in the shadow.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(400, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> sounds += player }
        // The order is assigned before launch, so the first orders fetch after sign-in already
        // finds it waiting.
        app.backend.orders.assign(CourierBackend.SEEDED_COURIER_ID)
        app.launchSignedIn()

        val context = ApplicationProvider.getApplicationContext<Context>()
        val notifications = context.getSystemService<NotificationManager>()!!
        val vibrator = shadowOf(context.getSystemService<Vibrator>())
        // The alert is posted without a tag under id 0x7f; this waits until it appears.
        val alert = awaitValue(what = "alert") { shadowOf(notifications).getNotification(null, 0x7f) }
        assertEquals("local", alert.channelId)
        assertTrue(vibrator.isVibrating)
        val played = sounds.size
        assertTrue(played > 0)

        // Cancelling the notification stands in for a swipe; the order itself stays assigned.
        notifications.cancel(0x7f) // swiped away, while the order still waits
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertEquals("local", shadowOf(notifications).getNotification(null, 0x7f)?.channelId)
        // The repost plays exactly one more sound than before.
        assertEquals(played + 1, sounds.size)

        koin<AuthRepository>().logout()
        // Both the notification and the vibration must stop once the user is logged out.
        awaitValue(what = "alert stopped") { shadowOf(notifications).getNotification(null, 0x7f) == null && vibrator.isCancelled }
    }
}
