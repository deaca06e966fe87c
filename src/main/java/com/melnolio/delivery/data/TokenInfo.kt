/*
 * Gson-mapped token payload holding a subject, an expiry as a Joda DateTime, and the token string.
 */
package com.melnolio.delivery.data

import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime

data class TokenInfo(
    @SerializedName("sub")
    val sub: String,
    @SerializedName("exp")
    val exp: DateTime,
    @SerializedName("token")
    val token: String
)
