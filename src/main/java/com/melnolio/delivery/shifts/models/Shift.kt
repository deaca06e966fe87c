/*
 * Holds a parsed shift with Joda DateTime bounds and status checks on the raw status string, and
 * is built from ShiftDto by fromDto.
 */
package com.melnolio.delivery.shifts.models

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import org.joda.time.Instant

data class Shift(
    @SerializedName("id") val id: String,
    @SerializedName("status") val status: String,
    @SerializedName("place") val place: ShiftPlace?,

    @SerializedName("is_main") val isMain: Boolean,
    @SerializedName("is_accepted") val isAccepted: Boolean,
    @SerializedName("is_finished") val isFinished: Boolean,
    @SerializedName("shift_type") val type: String?,
    @SerializedName("shift_number") val number: Int,
    @SerializedName("shift_start_datetime_at") val startAt: DateTime,
    @SerializedName("shift_end_datetime_at") val endAt: DateTime
) {
    /**
     * The match is exact and case-sensitive.
     */
    fun isWorking(): Boolean = status == "WORKING"

    fun isResting(): Boolean = status == "RESTING"

    /**
     * True once startAt is at or before now and the status is neither WORKING nor RESTING, so an
     * unrecognized status also counts as ready to start.
     */
    fun isTimeToStart(now: Instant): Boolean =
        startAt <= now && !isWorking() && !isResting()
}
