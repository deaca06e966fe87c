/*
 * Wraps the JSON items array as a list of MeetingInfoDto entries.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName

data class MeetingResponseDto(
        @SerializedName("items")
        val results: List<MeetingInfoDto>
)
