/*
 * Wrapper whose JSON items array is read into a list of MeetingInfoDto.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName

class MeetingResponseDto(
        @SerializedName("items") val results: List<MeetingInfoDto>
)
