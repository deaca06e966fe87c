/*
 * Firebase event whose name comes from the given TrackEvents entry, with no parameters set here.
 */
package com.melnolio.delivery.services.analytics.events

import com.melnolio.delivery.analytics.BaseFirebaseEvent

class TrackEvent(name: TrackEvents) : BaseFirebaseEvent() {
    override val name: String = name.eventName
}
