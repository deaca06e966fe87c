/*
 * Nested status object carrying just the numeric status_id of a profile.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName

data class ProfileStatusDto(
    @SerializedName("status_id")  val statusId: Int
)
