/*
 * Gson model holding only a phone number under the key phone.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName

data class SupervisorDto(
    @SerializedName("phone") val phone: String
)
