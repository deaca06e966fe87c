/*
 * Adapts app events to the Firebase Analytics instance, which is obtained once from the given
 * context at construction. Only FirebaseEvent instances are logged, each under its name with its
 * params; any other AnalyticsEvent is ignored without a trace. The user ID and user property
 * setters write straight through to that same instance, so they affect the events logged after
 * them.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.melnolio.delivery.analytics.AnalyticsEvent
import com.melnolio.delivery.analytics.AnalyticsProvider
import com.melnolio.delivery.analytics.FirebaseEvent
import timber.log.Timber

class FirebaseAnalyticsProvider(
    appContext: Context,
) : AnalyticsProvider {
    private val firebaseAnalytics: FirebaseAnalytics

    init {
        firebaseAnalytics = FirebaseAnalytics.getInstance(appContext)
    }

    fun setUserID(id: String) {
        firebaseAnalytics.setUserId(id)
    }

    fun setUserProperty(name: String, value: String?) {
        firebaseAnalytics.setUserProperty(name, value)
    }

    override fun post(event: AnalyticsEvent) {
        // This type check is the only filter, so an event must implement FirebaseEvent to reach
        // Firebase at all.
        if (event is FirebaseEvent) {
            // Each event name is also written to Timber under the ANALYTICS tag before it is sent.
            Timber.tag("ANALYTICS").d(event.name)
            // With no params, a null bundle is sent. Otherwise values go as strings, so 3 arrives
            // as "3".
            firebaseAnalytics.logEvent(event.name,
                if (event.params.isEmpty())
                    null
                else
                    Bundle(event.params.size).apply {
                        event.params.forEach { (key, value) ->
                            putString(key, value.toString())
                        }
                    })
        }
    }
}
