/*
 * One meeting entry, where appointment_date is read into a Joda DateTime, so the Gson instance in
 * use must know how to convert that JSON value.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

class MeetingInfoDto(
    @SerializedName("id") val id: String,
    @SerializedName("courier_id") val courierId: String,
    @SerializedName("appointment_date") val date: DateTime,
    @SerializedName("place") val place: String
)
