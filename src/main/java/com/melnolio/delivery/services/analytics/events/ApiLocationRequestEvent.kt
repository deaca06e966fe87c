/*
 * Firebase event with the fixed name api_location_request, and no parameters set here.
 */
package com.melnolio.delivery.services.analytics.events

import com.melnolio.delivery.analytics.BaseFirebaseEvent

class ApiLocationRequestEvent : BaseFirebaseEvent() {
    override val name: String
        get() = "api_location_request"
}
