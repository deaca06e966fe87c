/*
 * Sends analytics events for a receive-order step and holds no state beyond the injected
 * repository and analytics service. Each method links the step to ordersRepository and hands the
 * linked value to sendEventsForStep, together with a lambda that builds one event type.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.services.analyticsService.AnalyticsService
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.CourierReceivedOrderScreenEvent
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ReceivedOrderEvent
import com.melnolio.delivery.ui._new.extensions.sendEventsForStep
import com.melnolio.delivery.ui._new.extensions.link
import com.melnolio.delivery.ui._new.orders_stream.models.steps.ReceiveOrderStep
import com.melnolio.repo.OrdersRepository

internal class ReceiveOrderStepVM(
    private val ordersRepository: OrdersRepository,
    private val analytics: AnalyticsService
): ViewModel() {
    /**
     * Builds a ReceivedOrderEvent from the lambda argument and this.
     */
    fun trackReceived(step: ReceiveOrderStep) {
        analytics.sendEventsForStep(
            step.link(ordersRepository),
        ) { ReceivedOrderEvent(it, this) }
    }

    /**
     * Takes the same path as trackReceived and differs only in the event built, so the two calls
     * can run in any order.
     */
    fun trackBeforePhotoSheet(step: ReceiveOrderStep) {
        analytics.sendEventsForStep(
            step.link(ordersRepository),
        ) { CourierReceivedOrderScreenEvent(it, this) }
    }
}
