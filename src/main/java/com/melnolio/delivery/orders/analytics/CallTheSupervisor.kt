/*
 * Event named call_the_supervisor; it is not an OrderEvent, so it carries no order ids, only the
 * Screen constant's name under phone_screen_code.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.analytics.BaseFirebaseEvent

internal class CallTheSupervisor(
    screen: Screen,
) : BaseFirebaseEvent() {

    init {
        setChildParams("phone_screen_code" to screen.name)
    }

    enum class Screen(val rawValue: String) {
        SCREEN_RECORDED_REQUEST("screen_recorded_request");
    }

    override val name: String
        get() = "call_the_supervisor"
}
