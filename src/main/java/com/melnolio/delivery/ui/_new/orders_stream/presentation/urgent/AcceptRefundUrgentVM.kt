/*
 * Sends analytics when a refund step is viewed. The cancellation event is always sent. A
 * return-to-order event is sent only if the step still has orders to deliver. Both go through
 * sendEventsForStep with the step linked to the orders repository, and the class keeps no state of
 * its own.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.urgent

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.services.analyticsService.AnalyticsService
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ClickReturnToOrderFromCancelOrder
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.OrderCancelledEvent
import com.melnolio.delivery.ui._new.extensions.link
import com.melnolio.delivery.ui._new.extensions.sendEventsForStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptRefundStep
import com.melnolio.repo.OrdersRepository

class AcceptRefundUrgentVM(
    private val ordersRepository: OrdersRepository,
    private val analytics: AnalyticsService,
) : ViewModel() {

    fun trackFromRefundedView(step: AcceptRefundStep) {
        analytics.sendEventsForStep(step.link(ordersRepository)) {
            OrderCancelledEvent(it, this)
        }
        // The cancellation event above is sent either way. This return only stops the second event
        // when no orders remain.
        if (!step.hasOrdersToDeliver) {
            return
        }
        // The step is linked a second time rather than reusing the first result, so link runs
        // twice on this path.
        analytics.sendEventsForStep(step.link(ordersRepository)) {
            ClickReturnToOrderFromCancelOrder(it, this)
        }
    }
}
