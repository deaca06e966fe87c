/*
 * Two helpers that render a DateTime through a DateTimeFormat's formatter, from either side.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import org.joda.time.DateTime

fun DateTime.toString(fmt: DateTimeFormat): String = toString(fmt.formatter)

fun DateTimeFormat.format(dateTime: DateTime): String = dateTime.toString(this.formatter)
