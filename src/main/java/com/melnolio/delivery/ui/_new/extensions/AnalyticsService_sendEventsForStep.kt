/*
 * Binds a step to the orders repository, then builds one analytics event for each of the step's
 * reference orders and posts them together in a single call.
 */
package com.melnolio.delivery.ui._new.extensions

import com.melnolio.delivery.analytics.AnalyticsEvent
import com.melnolio.delivery.services.analyticsService.AnalyticsService
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.getReferenceOrders
import com.melnolio.repo.OrderService
import com.melnolio.repo.OrdersRepository
import com.melnolio.repo.models.OrderDetails

fun DomainStep.link(ordersRepository: OrdersRepository): StepAnalyticContext {
    return StepAnalyticContext(this, ordersRepository)
}

fun AnalyticsService.sendEventsForStep(
    context: StepAnalyticContext,
    factory: (OrderService, OrderDetails) -> AnalyticsEvent,
) {
    val service = context.ordersRepository.getService()
    // The service is fetched once and shared by every factory call. With no reference orders, post
    // is still called, with an empty argument list.
    post(*context.step.base.getReferenceOrders().map { factory(service, it) }.toTypedArray())
}
