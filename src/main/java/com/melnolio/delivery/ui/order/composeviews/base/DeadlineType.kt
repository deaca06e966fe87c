/*
 * Turns deadline timestamps into hour-minute strings (Joda "HH:mm") in the zone from the injected
 * TimeZoneService. Each subclass picks the string resource that shows them: a delivery window, a
 * delivery deadline, or a pickup deadline.
 */
package com.melnolio.delivery.ui.order.composeviews.base

import com.melnolio.delivery.resources.R
import com.melnolio.repo.TimeZoneService
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

sealed class DeadlineType(
    from: DateTime? = null,
    to: DateTime
): KoinComponent {
    /**
     * Must be declared before from and to, because their initializers read it during construction.
     */
    private val tz: TimeZoneService by inject()

    /**
     * Null for DeliverTo and PickupTo; e.g. 09:30 UTC with a UTC+3 zone gives "12:30".
     */
    val from = from?.withZone(tz.timeZone())?.toString(ISODateTimeFormat.hourMinute())

    val to: String = to
        .withZone(tz.timeZone())
        .toString(ISODateTimeFormat.hourMinute())

    abstract val stringResId: Int

    class DeliverFromTo(
        from: DateTime,
        to: DateTime
    ): DeadlineType(
        from = from,
        to = to
    ) {
        override val stringResId = R.string.deliver_from_to
    }

    class DeliverTo(
        to: DateTime
    ): DeadlineType(
        to = to
    ) {
        override val stringResId = R.string.deliver_till
    }

    class PickupTo(
        to: DateTime
    ): DeadlineType(
        to = to
    ) {
        override val stringResId = R.string.pickup_till
    }
}
