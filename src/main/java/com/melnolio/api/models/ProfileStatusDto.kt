/*
 * Holds a profile status id and name, read from the status_id and status_name keys.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName

data class ProfileStatusDto(
    @SerializedName("status_id") val statusId: Int,
    @SerializedName("status_name") val statusName: String
)
