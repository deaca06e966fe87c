/*
 * Maps each reference order of the step's base through the factory, drops nulls, and posts the
 * remaining events in one call, skipping the post when none remain.
 */
package com.melnolio.delivery.orders.extensions

import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.analytics.AnalyticsEvent
import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.getReferenceOrders

internal fun Analytics.sendEventsForStep(step: DomainStep, factory: (OrderDetails) -> AnalyticsEvent?) {
    step.base
        .getReferenceOrders()
        .mapNotNull(factory)
        .takeIf { it.isNotEmpty() }
        ?.toTypedArray()
        ?.let { post(*it) }
}
