/*
 * Holds a token with its sub and exp values; exp is held as a Joda DateTime rather than a string
 * or number.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class TokenInfoDto(
    @SerializedName("sub") val sub: String,
    @SerializedName("exp") val exp: DateTime,
    @SerializedName("token") val token: String
)
