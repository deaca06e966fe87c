/*
 * Derives the time zone from the stored profile by mapping the profile flow into a StateFlow,
 * started eagerly in this service's own scope.
 */
package com.melnolio.delivery.data

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.delivery.preferences.mapStateIn

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow

import org.joda.time.DateTimeZone

class TimeZoneServiceImpl(
    preferences: PreferencesProvider,
) : TimeZoneService {
    /**
     * A SupervisorJob keeps a failing child from cancelling the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob())
    override val timeZone: StateFlow<DateTimeZone>

    init {
        timeZone = preferences
            .profile()
            .mapStateIn(scope, SharingStarted.Eagerly) {
                try {
                    DateTimeZone.forID(it.tz)
                } catch (e: IllegalArgumentException) {
                    Firebase.crashlytics.recordException(e)
                    DateTimeZone.getDefault()
                }
            }
    }

}
