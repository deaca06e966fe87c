/*
 * Holds providers in registration order and hands each event, in turn, to every one of them;
 * events posted before any register call are dropped.
 */
package com.melnolio.delivery.services.analyticsService

import com.melnolio.delivery.analytics.AnalyticsEvent
import com.melnolio.delivery.analytics.AnalyticsProvider

/**
 * Forwards every posted event to all registered analytics providers.
 */

class AnalyticsServiceImpl : AnalyticsService {
    private val providers = ArrayList<AnalyticsProvider>()

    override fun post(vararg events: AnalyticsEvent) {
        events.forEach {
            providers.forEach { provider ->
                provider.post(it)
            }
        }
    }

    override fun register(vararg provider: AnalyticsProvider) {
        // Duplicates are kept, so a provider registered twice receives each event twice.
        providers.addAll(provider)
    }
}
