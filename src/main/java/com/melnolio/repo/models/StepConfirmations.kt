/*
 * A Settings variant that wraps the status-action map read from the JSON key value.
 */
package com.melnolio.repo.models

import com.google.gson.annotations.SerializedName

data class StepConfirmations(@SerializedName("value") val value: StatusActions): Settings()
