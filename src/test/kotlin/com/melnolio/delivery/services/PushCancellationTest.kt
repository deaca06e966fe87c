/*
 * Assigns two orders, signs in and cancels them one at a time by push. The first cancellation
 * comes in the foreground and the second in the background. Both must leave OrdersController's
 * list. Only the background one may post a notification, tagged with the lowercased order id under
 * id 1000 on the "order_cancellation" channel.
 */
package com.melnolio.delivery.services

import backend.CourierBackend
import backend.Orders
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.orders.services.OrdersController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** An order cancelled by push reaches OrdersController and its notification channel (not while the app is in front). */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PushCancellationTest : FromStart() {

    private val me = CourierBackend.SEEDED_COURIER_ID

    @Test
    fun cancelledOrderLeavesTheOrdersAndIsNotifiedOnItsChannelOnlyInTheBackground() {
        // Both orders are assigned before launch, so the first fetch after sign-in loads both.
        val first = app.backend.orders.assign(me)
        val second = app.backend.orders.assign(me)
        app.launchSignedIn()
        val orders = koin<OrdersController>().orders
        awaitValue(what = "orders") { orders.value?.size == 2 }
        val fcm = fcmService()
        // The backend status is changed before the push is sent, so the refresh the push triggers
        // already sees the order as cancelled.
        fun cancel(order: Orders.Order) {
            order.status = Orders.CANCELLED
            fcm.onMessageReceived(push("event_type" to "CT_ORDER_CANCELLED", "courier_id" to me, "order_id" to order.id,
                "title" to "Order cancelled", "body" to "Order ${order.number} was cancelled"))
        }

        cancel(first)
        // The first order must be removed while the second one stays.
        awaitValue(what = "first gone") { orders.value?.map { it.id } == listOf(second.id) }
        // In the foreground the list updates, but no cancellation notification is posted.
        assertNull(notifications.getNotification(first.id.lowercase(), 1000))

        app.toBackground()
        cancel(second)
        // `awaitValue` keeps waiting while the list is null or non-empty.
        awaitValue(what = "second gone") { orders.value?.isEmpty() }
        assertEquals("order_cancellation", notifications.getNotification(second.id.lowercase(), 1000)?.channelId)
    }
}
