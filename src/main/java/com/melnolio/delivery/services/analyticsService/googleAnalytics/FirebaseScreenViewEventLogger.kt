/*
 * Logs the standard Firebase screen-view event on the default analytics instance, with the screen
 * name plus every extra parameter converted to a string. Extras are added after the screen name,
 * so an extra using the same key replaces it.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics

import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.logEvent
import com.melnolio.delivery.ui.analytics.ScreenViewEventLogger

object FirebaseScreenViewEventLogger : ScreenViewEventLogger {
    override fun logScreenView(name: String, extraParams: Map<String, Any>) {
        Firebase.analytics
            .logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                param(FirebaseAnalytics.Param.SCREEN_NAME, name)
                extraParams.forEach {
                    param(
                        it.key,
                        it.value.toString()
                    )
                }
            }
    }
}
