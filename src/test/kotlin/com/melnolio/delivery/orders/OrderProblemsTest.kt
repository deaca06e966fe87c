package com.melnolio.delivery.orders

import android.content.Intent
import backend.Orders
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.orders.data.work.OrderRefundPhotoWork
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * An order that goes wrong at its customer: the merchant's comment banner at the pickup point,
 * calling the customer, customer not responding reported, then the return accepted and handed back
 * with a photo (OrderRefundPhotoWork).
 */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class OrderProblemsTest : FromStart() {

    @Test
    fun customerNotRespondingEndsInAReturnWithAPhoto() {
        val s = OrdersFromStart(app, compose)
        val order = s.assign(paid = true, actions = mapOf(Orders.REFUND to listOf(Orders.ORDER_PHOTO)))
        s.startOnShift()
        s.click("Take order")
        s.click("Accept")
        s.waitFor("Take on place")
        s.click("Take on place")
        s.waitUntil { order.status == Orders.COURIER_ARRIVED_MERCHANT }

        // The merchant changes the comment while the courier waits at the pickup point.
        s.waitFor("Order taken")
        s.orders.updateMerchantComment(order.id, "Sauce is at the counter")
        s.statusPush()
        s.waitFor("Merchant comment updated for order ${order.shortCode}")
        s.waitFor("Sauce is at the counter")

        s.click("Order taken")
        s.waitFor("Take on place")
        s.click("Take on place")
        s.waitUntil { order.status == Orders.COURIER_ARRIVED_DELIVERY }

        // The customer is called.
        s.click("Call customer")
        val dial = shadowOf(s.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:${order.customerPhone}", dial.data.toString())

        // The customer does not answer; the order waits for them.
        s.click("Report a problem")
        s.click("Customer does not answer")
        s.click("Report a problem")
        s.waitUntil { order.status == Orders.WAITING_RESPONSE }
        assertEquals(listOf(Orders.CUSTOMER_NOT_RESPONDING), order.problems)
        s.waitFor("Waiting for the customer")
        s.click("Close")
        s.statusPush()
        s.waitFor("Waiting for a response")

        // Support turns it into a return; the courier accepts it and hands it back with a photo.
        s.orders.startReturn(order.id)
        s.statusPush()
        s.click("Nice")
        s.waitUntil { order.status == Orders.COURIER_RETURN }
        s.click("Return order")
        s.click("Photo of the order")
        s.takePhoto()
        s.waitUntil { order.status == Orders.COURIER_RETURN_DONE }
        s.waitForUpload(OrderRefundPhotoWork::class.java, order, "refund")
    }
}
