/*
 * Gson model of an error response body; its errors list may be null.
 */
package com.melnolio.delivery.network

import com.google.gson.annotations.SerializedName

internal class ErrorResponse(
    @SerializedName("errors")
    val errors: List<ApiError.Error>?,
)
