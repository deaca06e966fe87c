/*
 * Sends a ClickFinishOrderEvent to analytics for one order step and keeps no state between calls.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

import androidx.lifecycle.ViewModel

import com.melnolio.delivery.services.analyticsService.AnalyticsService
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ClickFinishOrderEvent
import com.melnolio.delivery.ui._new.extensions.link
import com.melnolio.delivery.ui._new.extensions.sendEventsForStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.repo.OrdersRepository

class CustomerNotRespondingOrRefusedProblemStepVM(
  private val analytics: AnalyticsService,
  private val ordersRepository: OrdersRepository,
) : ViewModel() {

  /**
   * The step is first resolved through the orders repository with link, then sendEventsForStep
   * gets that result plus a builder that wraps the order details it supplies in the event.
   */
  fun trackTargetFinishDelivery(step: DomainStep) {
    analytics.sendEventsForStep(step.link(ordersRepository)) { orderDetails ->
      ClickFinishOrderEvent(orderDetails, this)
    }
  }
}
