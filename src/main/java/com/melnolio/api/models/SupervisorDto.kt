/*
 * Holds a supervisor's phone number, read from the phone key.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName

data class SupervisorDto(
    @SerializedName("phone") val phone: String
)
