/*
 * With the app in the background, sends one push addressed to another courier and one addressed to
 * the signed-in courier. Both receipts must reach the backend, but only the second push is shown,
 * as a notification on the "default" channel.
 */
package com.melnolio.delivery.services

import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Pushes for another courier are dropped; every push received is reported to the backend. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PushReceiptTest : FromStart() {

    private val me = CourierBackend.SEEDED_COURIER_ID

    @Test
    fun pushForAnotherCourierIsDroppedAndEveryReceiptReported() {
        app.launchSignedIn()
        // The pushes arrive with the app in the background.
        app.toBackground()
        val fcm = fcmService()
        fcm.onMessageReceived(push("notification_id" to "n-1", "courier_id" to "another-courier", "title" to "Not yours", "body" to "Dropped"))
        fcm.onMessageReceived(push("notification_id" to "n-2", "courier_id" to me, "title" to "Hello", "body" to "Shift news"))

        // The dropped push is still reported, so both ids must appear among the receipts.
        awaitValue(what = "receipts") { app.backend.receipts.map { it.notificationId }.toSet() == setOf("n-1", "n-2") }
        // `single` fails unless exactly one notification, the one for this courier, was shown.
        val shown = notifications.allNotifications.single()
        assertEquals("Hello", shown.extras.getString("android.title"))
        assertEquals("default", shown.channelId)
    }
}
