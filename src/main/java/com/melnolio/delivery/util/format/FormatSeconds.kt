/*
 * Formats a signed count of seconds as a clock-style string, for example 3725 gives "01:02:05" and
 * -65 gives "-01:05"; zero gives an empty string, and the Int overload widens to Long and then
 * uses the same logic.
 */
package com.melnolio.delivery.util.format

import kotlin.math.abs

fun Int.formatSeconds(): String =
    this.toLong().formatSeconds()

fun Long.formatSeconds(): String {
    if (this == 0L) return ""
    // Splitting the absolute value keeps every part non-negative, so the sign is added once, at
    // the front.
    val absSeconds = abs(this@formatSeconds)

    val secondsInMinute = 60
    val secondsInHour = 60 * secondsInMinute

    val seconds: Long = absSeconds % secondsInMinute
    val minutes: Long = absSeconds % secondsInHour / secondsInMinute
    // Hours are not wrapped at 24, and padding only sets a minimum width, so 360000 seconds gives
    // "100:00:00".
    val hours: Long = absSeconds / secondsInHour

    val hoursStr = hours.toString().padStart(2, '0')
    val minutesStr = minutes.toString().padStart(2, '0')
    val secondsStr = seconds.toString().padStart(2, '0')
    val isUnderOneHour = hours == 0L

    return (if (this < 0) "-" else "") +
            if (isUnderOneHour) "$minutesStr:$secondsStr" else "$hoursStr:$minutesStr:$secondsStr"
}
