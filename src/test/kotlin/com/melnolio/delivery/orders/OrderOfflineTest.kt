package com.melnolio.delivery.orders

import androidx.work.WorkInfo
import backend.Orders
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.orders.data.work.OrderOfflineSyncWork
import com.melnolio.delivery.orders.services.OrdersControllerImpl
import com.melnolio.delivery.services.koin
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Arrival, payment and delivery made with the backend unreachable reach it once it is back. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class OrderOfflineTest : FromStart() {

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
        // With changes queued and the backend down, a refresh returns (the queue waits for the backend).
        runBlocking { withTimeout(10_000) { koin<OrdersControllerImpl>().refreshOrders() } }

        s.backend.reachable = true
        s.waitUntil(60_000) { order.status == Orders.DELIVERED }
        assertNotNull(order.arrivedAt)
        assertNotNull(order.paymentStartedAt)
        assertEquals(listOf(Orders.COURIER_TAKEN, Orders.COURIER_ARRIVED_DELIVERY, Orders.TAKE_PAYMENT), order.history.takeLast(3))
        // The sync work queued while offline has run too (WorkManager retries it until it succeeds).
        s.waitUntil(60_000) { s.works().any { OrderOfflineSyncWork::class.java.name in it.tags && it.state == WorkInfo.State.SUCCEEDED } }
    }
}
