/*
 * Turns deadline DateTimes into hour:minute strings in the zone supplied by TimeZoneService, and
 * pairs each deadline kind with the string resource that displays it.
 */
package com.melnolio.delivery.orders.presentation.common

import com.melnolio.delivery.data.TimeZoneService
import com.melnolio.delivery.data.timeZone
import com.melnolio.delivery.resources.R

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

sealed class DeadlineType(from: DateTime? = null, to: DateTime): KoinComponent {
    val from: String?
    val to: String
    /**
     * This lazy Koin delegate is declared before init, so it exists when init first reads it.
     * Constructing a variant therefore needs Koin already started.
     */
    private val tz: TimeZoneService by inject()

    abstract val stringResId: Int

    init {
        // A null start stays null. Otherwise it is shifted into the service's zone and printed by
        // hourMinute, so 14:05 becomes "14:05".
        this.from = from?.withZone(tz.timeZone())?.toString(ISODateTimeFormat.hourMinute())
        this.to = to.withZone(tz.timeZone()).toString(ISODateTimeFormat.hourMinute())
    }

    class DeliverFromTo(from: DateTime, to: DateTime): DeadlineType(from, to) {
        override val stringResId = R.string.deliver_from_to
    }

    class DeliverTo(to: DateTime): DeadlineType(null, to) {
        override val stringResId = R.string.deliver_till
    }

    class PickupTo(to: DateTime): DeadlineType(null, to) {
        override val stringResId = R.string.pickup_till
    }
}
