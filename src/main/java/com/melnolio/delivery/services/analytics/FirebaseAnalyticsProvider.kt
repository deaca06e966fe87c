/*
 * Logs FirebaseEvent instances to Firebase Analytics under the event's name. Each parameter is
 * converted to a string, and the current user id and time zone id are added to the same bundle.
 */
package com.melnolio.delivery.services.analytics

import android.os.Bundle
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.melnolio.delivery.analytics.AnalyticsEvent
import com.melnolio.delivery.analytics.AnalyticsProvider
import com.melnolio.delivery.analytics.FirebaseEvent
import com.melnolio.delivery.data.TimeZoneService
import com.melnolio.delivery.data.UserIdRepository
import com.melnolio.delivery.data.userIdOrNull
import timber.log.Timber

class FirebaseAnalyticsProvider(
    private val userIdRepository: UserIdRepository,
    private val timeZoneService: TimeZoneService
) : AnalyticsProvider {

    private val analytics: FirebaseAnalytics = Firebase.analytics

    override fun post(event: AnalyticsEvent) {
        // Events of any other type are dropped without logging.
        if (event !is FirebaseEvent) return
        Timber.tag("ANALYTICS").d(event.name)
        // The capacity is the number of event params plus the two extra keys added below.
        val bundle = Bundle(event.params.size + 2)

        event.params.forEach { (key, value) ->
            bundle.putString(key, value.toString())
        }

        // A null user id is sent as an empty string. These two keys are written after the event
        // params, so an event param named user_id or timezone is overwritten.
        bundle.putString("user_id", userIdRepository.userIdOrNull() ?: "")
        bundle.putString("timezone", timeZoneService.timeZone.value.id)

        analytics.logEvent(event.name, bundle)
    }
}
