/*
 * Sends analytics events for an accept-order step. Each method passes the step, linked with the
 * orders repository, to sendEventsForStep, whose lambda builds one event from its argument and its
 * receiver. The class keeps no state beyond its two injected services, so its methods can be
 * called in any order.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.urgent

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.services.analyticsService.AnalyticsService
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.NextOrderOfferedAcceptedEvent
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.NextOrderOfferedEvent
import com.melnolio.delivery.ui._new.extensions.link
import com.melnolio.delivery.ui._new.extensions.sendEventsForStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptOrderStep
import com.melnolio.repo.OrdersRepository

class AcceptOrderUrgentVM(
    private val ordersRepository: OrdersRepository,
    private val analytics: AnalyticsService,
) : ViewModel() {

    /**
     * Builds the accepted-offer event. The step is linked again on every call; no result is
     * cached.
     */
    fun trackAcceptOrders(step: AcceptOrderStep) {
        analytics.sendEventsForStep(step.link(ordersRepository)) {
            NextOrderOfferedAcceptedEvent(it, this)
        }
    }

    /**
     * Same path as trackAcceptOrders, but builds the offered event for a newly shown order.
     */
    fun trackNewOrderAppear(step: AcceptOrderStep) {
        analytics.sendEventsForStep(step.link(ordersRepository)) {
            NextOrderOfferedEvent(it, this)
        }
    }
}
