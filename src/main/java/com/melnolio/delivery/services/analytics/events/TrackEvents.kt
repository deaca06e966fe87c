/*
 * Event names for TrackEvent. Each entry's eventName is the string logged as the analytics event
 * name.
 */
package com.melnolio.delivery.services.analytics.events

enum class TrackEvents(val eventName: String) {
    VIEW_SHIFT("view_shift"),
    SHIFT_START_INITIATED("shift_start_initiated"),
    COURIER_MAKE_SELFIE("courier_make_selfie"),
    LOGIN("login"),
    LOGGED_OUT("logged_out"),
    NOTIFICATION("notification"),
    /**
     * This is the same name string that DocumentScreenResultEvent uses.
     */
    DOCUMENT_SCREEN_RESULT("document_screen_result")
}
