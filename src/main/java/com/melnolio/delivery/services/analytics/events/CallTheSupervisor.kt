/*
 * Firebase event named call_the_supervisor that records, as phone_screen_code, the screen the call
 * came from.
 */
package com.melnolio.delivery.services.analytics.events

import com.melnolio.delivery.analytics.BaseFirebaseEvent

class CallTheSupervisor(screen: Screen) : BaseFirebaseEvent() {

    override val name: String
        get() = "call_the_supervisor"

    init {
        setChildParams(
            "phone_screen_code" to screen.rawValue
        )
    }

    /**
     * The rawValue is the exact string sent as the parameter value.
     */
    enum class Screen(val rawValue: String) {
        BLACK_SECTION("black_section")
    }
}
