/*
 * Extends Analytics with a way to register one or more providers at once.
 */
package com.melnolio.delivery.services.analyticsService

import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.analytics.AnalyticsProvider

interface AnalyticsService: Analytics {
    fun register(vararg provider: AnalyticsProvider)
}
