/*
 * Wraps an actual date-time string, which Gson names actual_datetime.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName

class ActualDateTimeRequestDto(
        @SerializedName("actual_datetime")
        val dt: String
)
