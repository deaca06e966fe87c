/*
 * Settings variant that holds a StatusActions object read from the JSON "value" key.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

data class StepConfirmations(
    @SerializedName(value = "value") val value: StatusActions
) : Settings()
