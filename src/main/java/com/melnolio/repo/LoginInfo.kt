/*
 * Gson wrapper that reads the login result under the JSON key "response", which may be null.
 */
package com.melnolio.repo

import com.google.gson.annotations.SerializedName
import com.melnolio.repo.models.LoginResponse

data class LoginInfo(
    @SerializedName("response") val response: LoginResponse?
)
