package com.melnolio.delivery.analytics

/**
 * Interface for analytics providers which report to particular SDK.
 */
interface AnalyticsProvider {

    /**
     * Posts an event.
     * Implementation must be thread safe.
     *
     * @param event The event to post
     */
    fun post(event: AnalyticsEvent)
}
