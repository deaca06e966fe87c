/*
 * Converts a ShiftPlaceDto to ShiftPlace, converting location only when present.
 */
package com.melnolio.delivery.shifts.models

import com.melnolio.delivery.model.fromDto

fun ShiftPlaceDto.fromDto(): ShiftPlace =
    ShiftPlace(
        address = address,
        location = location?.fromDto()
    )
