/*
 * Holds a time window as two Joda DateTime values read from JSON.
 */
package com.melnolio.repo.models

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class ExpectedPeriod(

	@SerializedName("time_from")
	val timeFrom: DateTime,

	@SerializedName("time_to")
	val timeTo: DateTime
)
