/*
 * Carries a shift as Gson reads it from JSON, with the same serialized names as Shift but with the
 * start and end times kept as strings until fromDto parses them.
 */
package com.melnolio.delivery.shifts.models

import com.google.gson.annotations.SerializedName

class ShiftDto(
    @SerializedName("id") val id: String,
    @SerializedName("status") val status: String,
    @SerializedName("place") val place: ShiftPlaceDto?,

    @SerializedName("is_main") val isMain: Boolean,
    @SerializedName("is_accepted") val isAccepted: Boolean,
    @SerializedName("is_finished") val isFinished: Boolean,
    @SerializedName("shift_type") val type: String?,
    @SerializedName("shift_number") val number: Int,
    @SerializedName("shift_start_datetime_at") val startAt: String,
    @SerializedName("shift_end_datetime_at") val endAt: String,
)
