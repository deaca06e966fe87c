/*
 * Reports a ClickOrderRefundButtonEvent for a given order step and keeps no state of its own.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

import androidx.lifecycle.ViewModel

import com.melnolio.delivery.services.analyticsService.AnalyticsService
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ClickOrderRefundButtonEvent
import com.melnolio.delivery.ui._new.extensions.link
import com.melnolio.delivery.ui._new.extensions.sendEventsForStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.repo.OrdersRepository

class DeliverRefundStepVM(
  private val analytics: AnalyticsService,
  private val ordersRepository: OrdersRepository,
) : ViewModel() {

  /**
   * Resolution follows the same path as the other step view models: link ties the step to the
   * orders repository, and the builder lambda turns the order details into the refund event.
   */
  fun trackClickRefunded(step: DomainStep) {
    analytics.sendEventsForStep(step.link(ordersRepository)) { orderDetails ->
      ClickOrderRefundButtonEvent(orderDetails, this)
    }
  }
}
