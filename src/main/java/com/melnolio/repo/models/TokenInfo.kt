/*
 * Holds a token string with its sub and exp claims, with exp held as a Joda DateTime.
 */
package com.melnolio.repo.models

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
