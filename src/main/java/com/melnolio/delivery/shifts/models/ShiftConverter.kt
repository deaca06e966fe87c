/*
 * Maps a ShiftDto to a Shift, copying each field as it is and converting the nested place only
 * when it is present.
 */
package com.melnolio.delivery.shifts.models

import org.joda.time.format.ISODateTimeFormat

fun ShiftDto.fromDto(): Shift {
    // parseDateTime throws on text that does not match this format, such as timestamps with
    // fractional seconds.
    val formatter = ISODateTimeFormat.dateTimeNoMillis()

    return Shift(
        id = id,
        status = status,
        place = place?.fromDto(),
        isAccepted = isAccepted,
        isFinished = isFinished,
        isMain = isMain,
        type = type,
        number = number,
        startAt = formatter.parseDateTime(startAt),
        endAt = formatter.parseDateTime(endAt)
    )
}
