/*
 * Counts the order-group fetches in the app's network log while status pushes arrive. One fetch
 * happens at sign-in. The first push adds one more, and a second push inside 3 s adds none. A push
 * sent after about 3.5 s fetches again.
 */
package com.melnolio.delivery.services

import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.dev.networklogger.NetworkLogger
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Order status pushes refresh the orders, at most once in 3 s. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PushRefreshTest : FromStart() {

    private val me = CourierBackend.SEEDED_COURIER_ID

    @Test
    fun statusPushesRefreshTheOrdersAtMostOnceInThreeSeconds() {
        app.launchSignedIn()
        // The app's own network log (development mode) holds each request line.
        fun orderFetches() = NetworkLogger.tail().count { it.startsWith("--> GET") && it.endsWith("/courier/$me/group/") }
        awaitValue(what = "fetch at sign-in") { orderFetches() == 1 }
        val fcm = fcmService()
        val status = push("event_type" to "CT_ORDER_STATUS", "courier_id" to me)

        // The window is timed from the first push.
        val first = TimeSource.Monotonic.markNow()
        fcm.onMessageReceived(status)
        awaitValue(what = "refresh") { orderFetches() == 2 }
        fcm.onMessageReceived(status)
        // This gives a fetch that should not happen 500 ms to show up in the log.
        Thread.sleep(500)
        assertEquals(2, orderFetches())
        // The second push must really have come within 3 s; otherwise the unchanged count would
        // prove nothing about the limit.
        assertTrue("second push came within 3 s", first.elapsedNow() < 3.seconds)

        // The test sleeps until 3.5 s after the first push, so the third push falls outside the
        // window.
        Thread.sleep((3.5.seconds - first.elapsedNow()).inWholeMilliseconds)
        fcm.onMessageReceived(status)
        awaitValue(what = "refresh after 3 s") { orderFetches() == 3 }
    }
}
