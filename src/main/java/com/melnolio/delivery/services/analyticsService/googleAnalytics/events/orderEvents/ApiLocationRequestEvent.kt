/*
 * An event carrying only its name, with no parameters of its own.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.delivery.analytics.BaseFirebaseEvent

class ApiLocationRequestEvent : BaseFirebaseEvent() {
    override val name: String = "api_location_request"
}
