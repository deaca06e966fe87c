/*
 * Records that an order was delivered. The step is linked through the orders repository, and the
 * analytics service sends an OrderDeliveredEvent built from the lambda's argument and receiver.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.services.analyticsService.AnalyticsService
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.OrderDeliveredEvent
import com.melnolio.delivery.ui._new.extensions.link
import com.melnolio.delivery.ui._new.extensions.sendEventsForStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.repo.OrdersRepository

class PaymentStepVM(
    private val analytics: AnalyticsService,
    private val ordersRepository: OrdersRepository
) : ViewModel() {

    /**
     * Takes the general DomainStep type rather than one step class, so any step kind can report
     * delivery.
     */
    fun trackTargetDelivered(step: DomainStep) {
        analytics.sendEventsForStep(step.link(ordersRepository)) {
            OrderDeliveredEvent(it, this)
        }
    }
}
