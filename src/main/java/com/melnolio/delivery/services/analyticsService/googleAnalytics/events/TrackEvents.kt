/*
 * Fixes the name string TrackEvent sends for each case; every value is the constant's name in
 * lower case.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events

enum class TrackEvents(val eventName: String) {
    VIEW_SHIFT("view_shift"),
    SHIFT_START_INITIATED("shift_start_initiated"),
    COURIER_MAKE_SELFIE("courier_make_selfie"),
    LOGIN("login"),
    LOGGED_OUT("logged_out"),
    NOTIFICATION("notification"),
    DOCUMENT_SCREEN_RESULT("document_screen_result")
}
