/*
 * Logs a Firebase screen view event with the screen name under the standard screen name parameter.
 * Each extra parameter is added as a string.
 */
package com.melnolio.delivery.services.analytics

import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ParametersBuilder
import com.google.firebase.analytics.analytics
import com.melnolio.delivery.ui.analytics.ScreenViewEventLogger

object FirebaseScreenViewEventLogger : ScreenViewEventLogger {

    override fun logScreenView(name: String, extraParams: Map<String, Any>) {
        val firebaseAnalytics = Firebase.analytics
        val params = ParametersBuilder().run {
            param(FirebaseAnalytics.Param.SCREEN_NAME, name)
            // Extras are added after the screen name, so an extra whose key equals the screen name
            // parameter replaces the name.
            extraParams.forEach { param(it.key, it.value.toString()) }
            bundle
        }

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }
}
