/*
 * Reports courier actions on the way to the pickup point as analytics events. Each method links
 * the given step through the orders repository and hands the result, plus an event builder, to the
 * analytics service's step helper. No state is kept, so calls may come in any order.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.services.analyticsService.AnalyticsService
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ArrivedAtRestaurantEvent
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ClickIAmHereButtonEvent
import com.melnolio.delivery.ui._new.extensions.link
import com.melnolio.delivery.ui._new.extensions.sendEventsForStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToPickupPointStep
import com.melnolio.repo.OrdersRepository

class GoingToPickupPointStepVM(
    private val ordersRepository: OrdersRepository,
    private val analytics: AnalyticsService
) : ViewModel() {

    fun takeOnPlacePressed(step: GoingToPickupPointStep) {
        analytics.sendEventsForStep(step.link(ordersRepository)) {
            ClickIAmHereButtonEvent(it, this)
        }
    }

    /**
     * Takes the same path as takeOnPlacePressed and differs only in the event built, so the button
     * press and the arrival are recorded as separate events.
     */
    fun trackTakeOnPlace(step: GoingToPickupPointStep) {
        analytics.sendEventsForStep(step.link(ordersRepository)) {
            ArrivedAtRestaurantEvent(it, this)
        }
    }
}
