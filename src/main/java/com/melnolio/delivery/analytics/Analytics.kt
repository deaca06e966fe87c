/*
 * Entry point that posts one or more analytics events in a single call.
 */
package com.melnolio.delivery.analytics

interface Analytics {

    fun post(
        vararg events: AnalyticsEvent
    )
}
