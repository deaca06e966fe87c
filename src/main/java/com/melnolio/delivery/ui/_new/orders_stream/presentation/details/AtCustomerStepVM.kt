/*
 * Posts analytics events for the at-customer delivery step: a delivered event sent through the
 * repository-linked step, and a payment-click event built from the step's first reference order.
 * No state is kept between calls.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.services.analyticsService.AnalyticsService
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ClickToGetPaymentEvent
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.OrderDeliveredEvent
import com.melnolio.delivery.ui._new.extensions.getService
import com.melnolio.delivery.ui._new.extensions.link
import com.melnolio.delivery.ui._new.extensions.sendEventsForStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.getReferenceOrders
import com.melnolio.repo.OrdersRepository
import com.melnolio.repo.models.OrderDetails

class AtCustomerStepVM(
    private val analytics: AnalyticsService,
    private val ordersRepository: OrdersRepository,
) : ViewModel() {

    fun trackTargetDelivered(step: DomainStep) {
        // The step is linked with the orders repository first, and the lambda builds each
        // delivered event from its argument and receiver.
        analytics.sendEventsForStep(step.link(ordersRepository)) {
            OrderDeliveredEvent(it, this)
        }
    }

    fun trackClickStartPayment(step: DomainStep) {
        // Only the first reference order is used; if the step has none, the method returns early
        // and no payment event is posted.
        val details: OrderDetails = step.base.getReferenceOrders().firstOrNull() ?: return
        analytics.post(ClickToGetPaymentEvent(details, ordersRepository.getService()))
    }
}
