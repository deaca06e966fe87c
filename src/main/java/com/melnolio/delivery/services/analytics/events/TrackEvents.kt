package com.melnolio.delivery.services.analytics.events

/**
 * eventName is the exact string sent as the analytics event name.
 */
enum class TrackEvents(val eventName: String) {
    VIEW_SHIFT("view_shift"),
    LOGGED_OUT("logged_out")
}
