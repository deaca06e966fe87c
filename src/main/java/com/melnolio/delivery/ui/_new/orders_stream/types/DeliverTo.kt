/*
 * Builds delivery-time text for an order, either as a window between two times or as a single
 * deadline. Each factory formats its times once, when it is invoked, in the short time style and
 * the default zone. The returned objects only put those fixed strings into localized resources, so
 * a later zone change does not alter them.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import android.content.Context

import com.melnolio.delivery.resources.R

import org.joda.time.DateTime

interface DeliverTo {
    fun intervalValue(context: Context): String
    fun timeFromToValue(context: Context): String

    companion object {
        operator fun invoke(timeFrom: DateTime, timeTo: DateTime): DeliverTo {
            val timeFrom = DateTimeFormat.TimeOnly.format(timeFrom)
            val timeTo = DateTimeFormat.TimeOnly.format(timeTo)
            return object : DeliverTo {
                override fun intervalValue(context: Context): String {
                    val interval = "$timeFrom - $timeTo"
                    // The label and the times are joined with a space here, not passed as a format
                    // argument to the resource.
                    return context.getString(R.string.delivery_interval) + " " + interval
                }

                override fun timeFromToValue(context: Context): String =
                    context.getString(
                        R.string.deliver_from_to,
                        timeFrom,
                        timeTo
                    )
            }
        }

        /**
         * With only an expected time, both methods return the same deadline string.
         */
        operator fun invoke(expected: DateTime): DeliverTo {
            val deliverTo = DateTimeFormat.TimeOnly.format(expected)
            return object : DeliverTo {
                override fun intervalValue(context: Context): String =
                    context.getString(R.string.deliver_till, deliverTo)

                override fun timeFromToValue(context: Context): String =
                    context.getString(R.string.deliver_till, deliverTo)
            }
        }
    }
}
