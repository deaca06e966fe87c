/*
 * Gson-mapped courier appointment with its id, the courier's id, a Joda DateTime for the
 * appointment and the place text.
 */
package com.melnolio.delivery.data

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class MeetingInfo(
    @[SerializedName(value = "id")] val id: String,
    @[SerializedName(value = "courier_id")] val courierId: String,
    @[SerializedName(value = "appointment_date")] val date: DateTime,
    @[SerializedName(value = "place")] val place: String
)
