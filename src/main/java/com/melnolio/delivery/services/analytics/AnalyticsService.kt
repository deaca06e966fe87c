/*
 * Sends analytics events out to a list of providers. Call register to add providers, then post
 * hands each event to every registered provider in the order they were registered.
 */
package com.melnolio.delivery.services.analytics

import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.analytics.AnalyticsEvent
import com.melnolio.delivery.analytics.AnalyticsProvider

class AnalyticsService : Analytics {

    private val providers: MutableList<AnalyticsProvider> = mutableListOf()

    /**
     * Events form the outer loop, so every provider gets the first event before any provider gets
     * the second. If no providers are registered, nothing is sent.
     */
    override fun post(vararg events: AnalyticsEvent) {
        for (event in events) {
            for (provider in providers) {
                provider.post(event)
            }
        }
    }

    fun register(vararg provider: AnalyticsProvider) {
        providers.addAll(provider)
    }
}
