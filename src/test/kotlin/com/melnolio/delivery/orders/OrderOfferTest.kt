package com.melnolio.delivery.orders

import android.app.NotificationManager
import android.util.Log
import backend.Orders
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/** An offered order is accepted within its countdown, also from the urgent sheet (logged as a screen view). */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class OrderOfferTest : FromStart() {

    @Test
    fun offeredOrdersAreAcceptedAndTheAlertRepeatsWhileOneWaits() {
        // Firebase Analytics reports each screen view it is handed at its verbose level.
        ShadowLog.setLoggable("FA", Log.VERBOSE)
        val s = OrdersFromStart(app, compose)
        val first = s.assign()
        s.startOnShift()

        // The offer fills the screen with its countdown; the "order assigned" alert is up and comes back.
        s.waitFor("Take order")
        val manager = s.activity.getSystemService(NotificationManager::class.java)!!
        val notifications = shadowOf(manager)
        s.waitUntil { notifications.allNotifications.isNotEmpty() }
        manager.cancelAll()
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        s.waitUntil { notifications.allNotifications.isNotEmpty() }

        s.click("Take order")
        s.click("Accept")
        s.waitFor("Take on place")
        assertEquals(Orders.COURIER_APPROVED, first.status)
        s.waitUntil { notifications.allNotifications.isEmpty() }

        // A second offer while going to the pickup point comes as the urgent sheet.
        val second = s.assign()
        s.statusPush()
        s.waitFor("Take order")
        s.click("Take order")
        s.waitUntil { second.status == Orders.COURIER_APPROVED }
        assertTrue(first.status == Orders.COURIER_APPROVED)
        s.waitUntil(30_000) { ShadowLog.getLogsForTag("FA").any { it.msg.startsWith("Logging screen view") && "NewOrderSheet" in it.msg } }
    }
}
