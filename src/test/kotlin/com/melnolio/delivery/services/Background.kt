package com.melnolio.delivery.services

import android.app.NotificationManager
import android.content.Context
import androidx.core.content.getSystemService
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.melnolio.delivery.AppStart
import com.melnolio.delivery.services.push.FcmService
import java.util.concurrent.TimeUnit
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNotificationManager

/** Shared steps of the background-job tests: the running app's Koin objects, waiting, pushes. */

inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

/** Runs the main looper until [value] gives non-null (or true), failing after [seconds]. */
fun <T : Any> awaitValue(seconds: Int = 20, what: String = "condition", value: () -> T?): T {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        value()?.takeIf { it != false }?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    }
}

/** The notifications the device shows, as Robolectric's notification manager holds them. */
val notifications: ShadowNotificationManager
    get() = shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService<NotificationManager>())

/** The app's Firebase Messaging service as the system creates it for an incoming message. */
fun fcmService(): FcmService = Robolectric.buildService(FcmService::class.java).create().get()

fun push(vararg data: Pair<String, String>): RemoteMessage =
    RemoteMessage.Builder("courier@fcm.googleapis.com").setData(mapOf(*data)).build()

/** Sends the app to the background; the process leaves the resumed state after its 700 ms delay. */
fun AppStart.toBackground() {
    scenario.moveToState(Lifecycle.State.CREATED)
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
}
