/*
 * Reports a supervisor call with the screen constant's name, such as black_section, as one
 * parameter.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events

import com.melnolio.delivery.analytics.BaseFirebaseEvent

class CallSupervisorEvent(screen: CallSupervisorScreen) : BaseFirebaseEvent() {
    enum class CallSupervisorScreen {
        screen_recorded_request,
        black_section
    }

    override val name: String = "call_the_supervisor"
    private val screenCodeParameterName = "phone_screen_code"

    init {
        // Must follow the key property; initializers run in declaration order.
        setChildParams(screenCodeParameterName to screen.name)
    }
}
