package com.melnolio.delivery.orders

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import backend.Orders
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.orders.data.work.ArriveDeliveryPhotoWork
import com.melnolio.delivery.orders.data.work.OrderTakenPhotoWork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Two orders of one pickup point from their offer to the customers: the route in a maps app,
 * arrival (QR), receiving with a photo (OrderTakenPhotoWork), taking the second order first and
 * arriving with a photo (ArriveDeliveryPhotoWork), then hold-to-confirm, payment and the code, a
 * wrong one first.
 */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class OrderLifeTest : FromStart() {

    @Test
    fun twoOrdersFromTheirPickupPointToTheirCustomers() {
        val s = OrdersFromStart(app, compose)
        val a = s.assign(actions = mapOf(
            Orders.ACCEPTED to listOf(Orders.SCAN_QR), Orders.ARRIVED_RESTAURANT to listOf(Orders.ORDER_PHOTO),
            Orders.RECEIVED to listOf(Orders.ORDER_PHOTO), Orders.ARRIVED_DELIVERY to listOf(Orders.OTP_CONFIRMATION),
        ))
        val b = s.assign(paid = true)
        s.startOnShift()
        s.waitFor("Accept 2 orders")
        s.click("Take order")
        s.click("Accept")
        s.waitUntil { a.status == Orders.COURIER_APPROVED && b.status == Orders.COURIER_APPROVED }

        // The route button offers the map apps of the device and starts the chosen one.
        val maps = ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
        shadowOf(s.activity.packageManager).apply {
            addActivityIfNotPresent(maps).nonLocalizedLabel = "Maps"
            addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply {
                addDataScheme("google.navigation"); addDataScheme("geo"); addCategory(Intent.CATEGORY_DEFAULT)
            })
        }
        s.waitFor("Take on place")
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(a.place.address, substring = true)), useUnmergedTree = true).onFirst().performClick()
        compose.waitForIdle()
        val chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("Maps"), chooser.items.map(CharSequence::toString))
        chooser.clickOnItem(0)
        val route = shadowOf(s.activity).nextStartedActivity
        assertEquals("google.navigation:ll=${a.place.latitude},${a.place.longitude}&mode=w", route.data.toString())

        // At the pickup point the QR code of the place is read.
        s.click("Take on place")
        s.readQr("place:wrong")
        s.waitFor("Take on place")
        assertEquals(Orders.COURIER_APPROVED, a.status)
        s.click("Take on place")
        s.readQr(a.qrCode)
        s.waitUntil { a.status == Orders.COURIER_ARRIVED_MERCHANT && b.status == Orders.COURIER_ARRIVED_MERCHANT }

        // Each order is received, the first with a photo that the upload work sends.
        s.click(a.shortCode)
        s.click("Order taken")
        s.click("Photo of the order")
        s.takePhoto()
        s.waitUntil { a.status == Orders.COURIER_TAKEN }
        s.waitFor("Received")
        s.click(b.shortCode)
        s.click("Order taken")
        s.waitUntil { b.status == Orders.COURIER_TAKEN }
        s.waitForUpload(OrderTakenPhotoWork::class.java, a, "received")

        // The second order is taken first; at its customer it is handed over with hold-to-confirm.
        s.waitFor("Deliver order ${a.shortCode} to the address")
        s.click(b.shortCode)
        s.click("Deliver this order now")
        s.waitUntil { b.ordering < a.ordering }
        s.waitFor("Deliver order ${b.shortCode} to the address")
        s.click("Take on place")
        s.waitUntil { b.status == Orders.COURIER_ARRIVED_DELIVERY }
        s.click("Hand over order")
        s.holdToConfirm()
        s.waitUntil { b.status == Orders.DELIVERED }

        // Arrival at the first customer with a photo; payment, then the customer's code.
        s.waitFor("Take on place")
        s.click("Take on place")
        s.click("Photo of the order")
        s.takePhoto()
        s.waitUntil { a.status == Orders.COURIER_ARRIVED_DELIVERY }
        s.waitForUpload(ArriveDeliveryPhotoWork::class.java, a, "arrived")
        s.click("Get payment")
        s.waitUntil { a.status == Orders.TAKE_PAYMENT }
        s.waitFor("Take payment")
        s.enterCode(a.clientCode.reversed().let { if (it == a.clientCode) "000000" else it }, opener = "Get payment")
        s.waitFor("Incorrect code")
        assertEquals(Orders.TAKE_PAYMENT, a.status)
        s.enterCode(a.clientCode, opener = "Get payment")
        s.waitUntil { a.status == Orders.DELIVERED }
        assertEquals(1, a.deliveryAttempts)
        assertTrue(s.backend.shifts.values.flatMap { it.deliveries }.map { it.id }.containsAll(listOf(a.id, b.id)))
    }
}
