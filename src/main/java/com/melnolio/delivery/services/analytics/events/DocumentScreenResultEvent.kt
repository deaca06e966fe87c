/*
 * Firebase event named document_screen_result that always carries documents_result set to
 * successfully_sent. It cannot report any other outcome.
 */
package com.melnolio.delivery.services.analytics.events

import com.melnolio.delivery.analytics.BaseFirebaseEvent

class DocumentScreenResultEvent : BaseFirebaseEvent() {

    override val name: String
        get() = "document_screen_result"

    init {
        setChildParams(
            "documents_result" to "successfully_sent"
        )
    }
}
