/*
 * Exposes the profile's time zone as a StateFlow, started eagerly in a scope owned by this object,
 * so that timeZone() can read the latest value synchronously.
 */
package com.melnolio.delivery.services

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.delivery.preferences.mapStateIn
import com.melnolio.repo.PreferencesProvider
import com.melnolio.repo.TimeZoneService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import org.joda.time.DateTimeZone

class TimeZoneServiceImpl(
    preferences: PreferencesProvider
) : TimeZoneService {

    private val scope = CoroutineScope(SupervisorJob())

    override val timeZone: StateFlow<DateTimeZone> =
        preferences.profile().mapStateIn(scope, SharingStarted.Eagerly) {
            try {
                // An unknown zone id is reported to Crashlytics and replaced by the device
                // default, so bad profile data never fails the flow.
                DateTimeZone.forID(it.tz)
            } catch (e: IllegalArgumentException) {
                Firebase.crashlytics.recordException(e)
                DateTimeZone.getDefault()
            }
        }

    override fun timeZone(): DateTimeZone = timeZone.value
}
