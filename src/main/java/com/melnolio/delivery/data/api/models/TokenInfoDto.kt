/*
 * Token details in which exp is parsed into a Joda DateTime beside the sub and token strings.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

class TokenInfoDto(
    @SerializedName("sub") val sub: String,
    @SerializedName("exp") val exp: DateTime,
    @SerializedName("token") val token: String
)
