package com.melnolio.delivery.services.analyticsService.googleAnalytics.events

import com.melnolio.delivery.analytics.BaseFirebaseEvent

const val DOCUMENTS_RESULT_KEY = "documents_result"
const val SUCCESSFULLY_SENT_PARAM = "successfully_sent"
const val NOTIFICATION_PARAM_KEY = "body"


/*
no modification for this class
should be used only to send track events
*/

class TrackEvent(
    name: TrackEvents,
    vararg params: Pair<String, Any>
) : BaseFirebaseEvent() {
    override val name: String = name.eventName

    init {
        // Params pass through unchanged; values become strings only when the Firebase provider
        // builds its bundle.
        setChildParams(*params)
    }
}
