/*
 * Sends an analytics event when an order step is accepted, using order details looked up through
 * the orders repository.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.services.analyticsService.AnalyticsService
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.OrderAcceptedEvent
import com.melnolio.delivery.ui._new.extensions.link
import com.melnolio.delivery.ui._new.extensions.sendEventsForStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.repo.OrdersRepository

class AcceptOrderStepVM(
    private val ordersRepository: OrdersRepository,
    private val analytics: AnalyticsService
) : ViewModel() {

    fun trackAcceptOrders(step: DomainStep) {
        // The step is linked to the repository first. The lambda then builds one
        // OrderAcceptedEvent from each item it receives, with the lambda's receiver passed as
        // orderService rather than this ViewModel.
        analytics.sendEventsForStep(step.link(ordersRepository)) {
            OrderAcceptedEvent(
                orderDetails = it,
                orderService = this
            )
        }
    }
}
