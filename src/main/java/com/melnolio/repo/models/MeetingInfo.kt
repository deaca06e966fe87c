/*
 * Describes a meeting between a courier and a supervisor, with their ids, a place and a Joda date.
 */
package com.melnolio.repo.models

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class MeetingInfo(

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
