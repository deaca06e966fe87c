/*
 * Gson wrapper whose nullable response holds the login tokens.
 */
package com.melnolio.delivery.data

import com.google.gson.annotations.SerializedName

data class LoginInfo(
    @SerializedName("response")
    val response: LoginResponse?
)
