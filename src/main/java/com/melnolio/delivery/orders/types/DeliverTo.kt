/*
 * Formats a delivery deadline as localized text, either as a time window or as a single "until"
 * time. The two companion `invoke` operators let callers write `DeliverTo(from, to)` or
 * `DeliverTo(expected)`. Each formats its times once, when it is built, and returns an anonymous
 * object that reads string resources only when a Context is passed in.
 */
package com.melnolio.delivery.orders.types

import android.content.Context
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.util.time.DateTimeFormat
import com.melnolio.delivery.util.time.format
import org.joda.time.DateTime

interface DeliverTo {
    fun intervalValue(context: Context): String

    fun timeFromToValue(context: Context): String

    companion object {
        /**
         * Window variant: `intervalValue` puts "from - to" after the `delivery_interval` label,
         * while `timeFromToValue` passes both times as format arguments to `deliver_from_to`.
         */
        operator fun invoke(timeFrom: DateTime, timeTo: DateTime): DeliverTo {
            val timeFromString = DateTimeFormat.TimeOnly.format(timeFrom)
            val timeToString = DateTimeFormat.TimeOnly.format(timeTo)
            return object : DeliverTo {
                override fun intervalValue(context: Context): String {
                    // For formatted times A and B this yields "A - B", joined to the label by one
                    // space.
                    val interval = "$timeFromString - $timeToString"
                    val text = context.getString(R.string.delivery_interval)
                    return "$text $interval"
                }

                override fun timeFromToValue(context: Context): String {
                    return context.getString(
                        R.string.deliver_from_to,
                        timeFromString,
                        timeToString
                    )
                }
            }
        }

        /**
         * Single-time variant: both methods return the same `deliver_till` text, so callers get
         * identical output whichever one they call.
         */
        operator fun invoke(expected: DateTime): DeliverTo {
            val deliverTo = DateTimeFormat.TimeOnly.format(expected)
            return object : DeliverTo {
                override fun intervalValue(context: Context): String {
                    return context.getString(R.string.deliver_till, deliverTo)
                }

                override fun timeFromToValue(context: Context): String {
                    return context.getString(R.string.deliver_till, deliverTo)
                }
            }
        }
    }
}
