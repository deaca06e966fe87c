/*
 * Starts a call to the customer of a delivery step and records an analytics event for it.
 * callClient reads the phone number from the step, stops on a blank number, and otherwise tracks
 * the call before handing the number to callIntent. trackCallClient picks a screen label from the
 * step's type and passes it into the event it sends.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.melnolio.delivery.services.analyticsService.AnalyticsService
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.CallCustomerEvent
import com.melnolio.delivery.ui._new.extensions.sendEventsForStep
import com.melnolio.delivery.ui._new.extensions.link
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AtCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.ReceiveOrderStep
import com.melnolio.delivery.utils.callIntent
import com.melnolio.repo.OrdersRepository

class CallCustomerButtonVM(
    private val analytics: AnalyticsService,
    private val ordersRepository: OrdersRepository,
) : ViewModel() {
    fun callClient(activity: Activity, step: DomainStep) {
        // A blank or empty phone ends callClient here, so neither the analytics event nor the call
        // happens.
        val phone =
            step.base.delivery.main.customer.phone
                .takeUnless { it.isBlank() } ?: return
        trackCallClient(step)
        activity.callIntent(phone)
    }

    private fun trackCallClient(step: DomainStep) {
        // Only the three listed step types map to a screen. Any other step returns here without
        // sending an event, but callClient still goes on to place the call.
        val screen =
            when (step) {
                is ReceiveOrderStep -> CallCustomerEvent.OrderScreen.courier_arrived_at_point
                is GoingToCustomerStep -> CallCustomerEvent.OrderScreen.courier_recieved_order
                is AtCustomerStep -> CallCustomerEvent.OrderScreen.courier_delivered_order_to_address
                else -> return
            }
        // The lambda builds a CallCustomerEvent from its argument and its receiver, tagged with
        // the screen chosen above.
        analytics.sendEventsForStep(link(step, ordersRepository)) {
            CallCustomerEvent(it, this, screen)
        }
    }
}
