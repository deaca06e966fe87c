/*
 * Sends an OrderCardBackClickEvent for a step when DetailsScreenView leaves composition; nothing
 * else is tracked here.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

import androidx.lifecycle.ViewModel

import com.melnolio.delivery.services.analyticsService.AnalyticsService
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.OrderCardBackClickEvent
import com.melnolio.delivery.ui._new.extensions.link
import com.melnolio.delivery.ui._new.extensions.sendEventsForStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.repo.OrdersRepository

class DetailsScreenVM(
  private val analytics: AnalyticsService,
  private val ordersRepository: OrdersRepository,
) : ViewModel() {

  /**
   * DetailsScreenView calls this from onDispose, after the screen is gone, so the step passed is
   * the one captured when that view first composed.
   */
  fun trackDismiss(step: DomainStep) {
    analytics.sendEventsForStep(step.link(ordersRepository)) { orderDetails ->
      OrderCardBackClickEvent(orderDetails, this)
    }
  }
}
