package com.melnolio.delivery.orders

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import backend.Orders
import com.melnolio.delivery.AppStart
import com.melnolio.delivery.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Job 24: arrival, payment and delivery made with the backend unreachable reach it once it is back. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class OrderOfflineTest {

    private val app = AppStart()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    @Test
    fun stepsMadeOfflineAreKeptAndSyncedWhenTheBackendIsBack() {
        val s = OrdersFromStart(app, compose)
        val order = s.assign()
        s.startOnShift()
        s.click("Take order")
        s.click("Accept")
        s.waitFor("Take on place")
        s.click("Take on place")
        s.waitFor("Order taken")
        s.click("Order taken")
        s.waitUntil { order.status == Orders.COURIER_TAKEN }
        s.waitFor("Deliver order ${order.shortCode} to the address")

        s.backend.reachable = false
        s.click("Take on place")
        s.waitFor("No internet")
        s.click("Get payment")
        s.waitFor("Take payment")
        s.click("Get payment")
        s.holdToConfirm()
        s.waitUntil { s.nodes("Take payment").fetchSemanticsNodes().isEmpty() }
        assertEquals(Orders.COURIER_TAKEN, order.status)

        s.backend.reachable = true
        s.waitUntil(60_000) { order.status == Orders.DELIVERED }
        assertNotNull(order.arrivedAt)
        assertNotNull(order.paymentStartedAt)
        assertEquals(listOf(Orders.COURIER_TAKEN, Orders.COURIER_ARRIVED_DELIVERY, Orders.TAKE_PAYMENT), order.history.takeLast(3))
    }
}
