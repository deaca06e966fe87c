/*
 * Describes one appointment: its id, the courier and supervisor ids, a Joda DateTime read from
 * appointment_date, and a place string.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class MeetingInfoDto(
        @SerializedName("id")
        val id: String,
        @SerializedName("courier_id")
        val courierId: String,
        @SerializedName("supervisor_id")
        val supervisorId: String,
        @SerializedName("appointment_date")
        val date: DateTime,
        @SerializedName("place")
        val place: String
)
